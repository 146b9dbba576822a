package com.up.ads.http.session;

import com.up.ads.SdkServerRule;
import com.up.ads.core.event.queue.http.HttpSessionListener;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpSessionTest {
    @Rule
    public SdkServerRule server = new SdkServerRule();

    @Test
    public void requestWithNothingSentIsMergedIntoTheHead() throws Exception {
        // Three values of 10 characters make 30, so the wait ends once all three reached the
        // report.
        server.init(RuntimeEnvironment.getApplication(), "", new JSONArray());
        final List<String> completed = new ArrayList<>();
        HttpSession session = new HttpSession();
        session.setListener(new HttpSessionListener() {
            public void onRequestComplete(HttpRequest request, boolean success) {
                synchronized (completed) {
                    completed.add(request.getIdList() + " " + success);
                }
            }

            public boolean isNetworkAvailable() {
                return true;
            }
        });
        session.enqueueData(HttpRequestTest.records(10, 10));
        session.enqueueData(HttpRequestTest.records(10));
        SdkServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.report().length() == 30;
            }
        });
        // This gives a second completion time to arrive, so the check below would see one if the
        // requests had been sent apart.
        Thread.sleep(200);
        synchronized (completed) {
            // Ids 1,2 of the first request and 1 of the second finish as a single completion.
            assertEquals("[1,2,1, true]", completed.toString());
        }
        assertEquals(0, session.getQueueSize());
    }

    @Test
    public void aRequestEnqueuedAsARunFindsTheQueueEmptyIsSent() throws Exception {
        server.init(RuntimeEnvironment.getApplication(), "", new JSONArray());
        // The hooks put a request on the queue right after the run's last empty check, and the
        // test expects it to be sent all the same: 10 + 7 = 17 characters.
        HttpSession session = new HttpSession() {
            private boolean emptyAtLock;
            private boolean enqueued;

            @Override
            protected void lockQueue() {
                super.lockQueue();
                emptyAtLock = queue.isEmpty();
            }

            @Override
            protected void unlockQueue() {
                // The first lock that finds the queue empty and leaves it so is the run's last check.
                boolean lastCheck = emptyAtLock && queue.isEmpty() && !enqueued;
                // The enqueue comes after the lock is released, as it would from another caller.
                super.unlockQueue();
                if (lastCheck) {
                    // The flag is set before the enqueue, so its own lock and unlock cannot
                    // enqueue a second time.
                    enqueued = true;
                    enqueueData(HttpRequestTest.records(7));
                }
            }
        };
        session.enqueueData(HttpRequestTest.records(10));
        SdkServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.report().length() == 17;
            }
        });
    }

    @Test
    public void withoutAListenerAFailedRequestIsGivenUp() throws Exception {
        server.init(RuntimeEnvironment.getApplication(), "", new JSONArray());
        // With the server stopped the upload fails. With no listener to ask for a retry, the queue
        // must drain to zero.
        server.stop();
        final HttpSession session = new HttpSession();
        session.enqueueData(HttpRequestTest.records(10));
        SdkServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return session.getQueueSize() == 0;
            }
        });
    }
}
