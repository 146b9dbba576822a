package com.up.ads.lifecycle;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.up.ads.SdkServerRule;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {
    @Rule
    public SdkServerRule server = new SdkServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Long> timeouts = new ArrayList<>();

    @Before
    public void startInForeground() throws Exception {
        server.init(app, "", new JSONArray());
        // The monitor reads the process importance that the shadow ActivityManager reports.
        setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ForegroundMonitor.start(new ForegroundMonitor.ForegroundCallback() {
            @Override
            public void onForegroundTimeout(long backgroundTime) {
                timeouts.add(backgroundTime);
            }
        });
        // Idling first lets the monitor see the foreground state, so the later change counts as a
        // switch.
        idle(1000);
    }

    private void setImportance(int importance) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void callbackFiresOnceTwoSecondsAfterTheSwitchToBackground() {
        long switched = System.currentTimeMillis();
        setImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        idle(2500);
        assertEquals(1, timeouts.size());
        long seen = timeouts.get(0);
        // The reported time lies within 500 ms after the switch, not at the point the callback
        // fired.
        assertTrue(seen >= switched && seen <= switched + 500);
        // A further 10 s in the background brings no second call.
        idle(10000);
        assertEquals(1, timeouts.size());
        ForegroundMonitor.stop();
    }

    @Test
    public void homeKeyAtTheSwitchCancelsTheCallback() {
        setImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        // A close-system-dialogs broadcast with reason "homekey" at the switch cancels the pending
        // callback.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(10000);
        assertEquals(0, timeouts.size());
        ForegroundMonitor.stop();
    }

    @Test
    public void stopEndsTheCallback() {
        setImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        // 600 ms is short of the 2 s delay, so stop comes while the callback is still pending.
        idle(600);
        ForegroundMonitor.stop();
        idle(10000);
        assertEquals(0, timeouts.size());
    }
}
