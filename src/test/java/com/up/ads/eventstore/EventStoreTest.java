package com.up.ads.eventstore;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.up.ads.SdkServerRule;
import com.up.ads.common.util.Tracker;
import com.up.ads.core.db.cursor.CursorReader;
import com.up.ads.core.db.session.DbCallback;
import com.up.ads.core.db.session.DbTask;
import com.up.ads.core.event.DbSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    @Rule
    public SdkServerRule server = new SdkServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The rows of the event store as "key sendState extra_int failtime>0", read apart from the SDK; null before it has its table. */
    private List<String> rows() {
        if (!app.getDatabasePath("up_ads_events.db").exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("up_ads_events.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            List<String> rows = new ArrayList<>();
            // This is a second, read-only connection beside the SDK's own, so the rows are seen as
            // stored and not as the SDK holds them.
            Cursor cursor = db.rawQuery("SELECT key, sendState, extra_int, failtime FROM EventTable2 ORDER BY ID", null);
            while (cursor.moveToNext()) {
                // failtime is reduced to whether it is set, so the expected strings do not depend
                // on the clock.
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getInt(2) + " " + (cursor.getLong(3) > 0));
            }
            cursor.close();
            return rows;
        } catch (SQLiteException e) {
            return null;
        } finally {
            db.close();
        }
    }

    private void track(String name, String value) {
        Tracker.getInstance().event(name).params(Collections.singletonMap("__value", value)).send();
    }

    @Test
    public void trackedEventsReachTheReportServerAndLeaveTheStore() throws Exception {
        server.init(app, "", new JSONArray());
        track("first", "1");
        track("second", "2");
        SdkServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // An empty list is wanted, not null, so a store not yet created is not taken for
                // one already drained.
                return server.report().split("\n").length == 2 && Collections.emptyList().equals(rows());
            }
        });
        List<String> lines = new ArrayList<>(Arrays.asList(server.report().split("\n")));
        // The lines are sorted so the checks below do not depend on the order in which the uploads
        // arrived.
        Collections.sort(lines);
        JSONObject first = new JSONObject(lines.get(0));
        assertEquals("first", first.getString("name"));
        assertEquals("1", first.getString("__value"));
        assertEquals(app.getPackageName(), first.getString("__package"));
        assertEquals("2", new JSONObject(lines.get(1)).getString("__value"));
    }

    @Test
    public void failedUploadPutsTheRowsBackWithTheirFailureCounted() throws Exception {
        server.init(app, "", new JSONArray());
        // The server is stopped after init, so the upload of the tracked row fails.
        server.stop();
        track("lost", "1");
        SdkServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row comes back with sendState 1, one failure in extra_int and a failure time
                // set.
                return Collections.singletonList("lost 1 1 true").equals(rows());
            }
        });
    }

    @Test
    public void cleanupRoundDeletesRowsThatFailedMoreThanSixteenTimes() throws Exception {
        EventDbWorker worker = new EventDbWorker();
        DbSession session = new DbSession(app, worker);
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> left = new ArrayList<>();
        session.execute(new DbCallback() {
            public void onBegin(DbTask task, CursorReader reader) {
            }

            public void onDatabase(DbTask task, SQLiteDatabase db) {
                // 17 and 16 lie on either side of the limit: the row with more than sixteen
                // failures is deleted, and the one with exactly sixteen stays.
                for (int failures : new int[]{17, 16}) {
                    ContentValues values = new ContentValues();
                    values.put("key", "failed" + failures);
                    values.put("value", "{}\n");
                    values.put("extra_int", failures);
                    db.insert("EventTable2", null, values);
                }
                ((EventDbWorker) task.payload).queryEventsInDb(db);
                Cursor cursor = db.rawQuery("SELECT key, sendState FROM EventTable2", null);
                while (cursor.moveToNext()) {
                    left.add(cursor.getString(0) + " " + cursor.getString(1));
                }
                cursor.close();
            }

            public void onEnd(DbTask task, boolean success) {
                done.countDown();
            }
        }, worker);
        // The bound keeps a session that never ends from hanging the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("failed16 2"), left);
    }
}
