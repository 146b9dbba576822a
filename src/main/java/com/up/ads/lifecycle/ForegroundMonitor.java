package com.up.ads.lifecycle;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.up.ads.UPAdsSdk;
import com.up.ads.common.util.ResourceUtil;

import java.util.List;

/**
 * All state is static, so only one monitor runs per process. A second start() overwrites the
 * callback and registers a second receiver.
 */
public class ForegroundMonitor {
    private static ForegroundCallback callback;
    private static boolean wasInBackground = false;
    //检测到切后台的时间
    private static long lastCheckTime = 0;
    //接收到home广播的时间
    private static long homeKeyTime = 0;

    //home广播
    private static BroadcastReceiver homeKeyReceiver;


    public interface ForegroundCallback {
        void onForegroundTimeout(long backgroundTime);
    }

    /**
     * Order matters. State is cleared before the receiver and the polling loop can read it.
     */
    public static void start(ForegroundCallback cb) {
        callback = cb;
        resetState();
        registerHomeKeyReceiver();
        scheduleCheck();
    }

    private static void resetState() {
        wasInBackground = false;
        lastCheckTime = 0;
        homeKeyTime = 0;
    }

    /**
     * 注册home广播
     */
    private static void registerHomeKeyReceiver() {
        // The receiver only marks when a home or recent-apps press happened. The 500 ms polling
        // loop decides background transitions.
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // getAction() is assumed non-null here. A null action would throw inside
                // onReceive.
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) {
                        homeKeyTime = System.currentTimeMillis();
                    }
                }
                // homeKeyTime is cleared once a switch to the background has used it, so a stale
                // press lets no later broadcast of another reason cancel a timeout.
                if (homeKeyTime > 0) {// 接收到home点击事件，超时就取消
                    ResourceUtil.removeCallbacks(timeoutTask);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        UPAdsSdk.getContext().getApplicationContext().registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * 周期检查待办
     */
    private static Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // wasInBackground keeps the last poll's result, so the callback is armed only on a
            // foreground-to-background edge, not on every poll while in background.
            boolean isAppInBackground = isAppInBackground();
            if (!wasInBackground && isAppInBackground) { //从前台切到后台
                lastCheckTime = System.currentTimeMillis();
                if (homeKeyTime == 0) {// 没接收到home广播，2秒后回调
                    ResourceUtil.postDelayed(timeoutTask, 2000);
                } else { // 点击了home，与切后台间隔超过2秒时同样2秒后回调
                    // abs() is used because the broadcast may arrive before or after the poll that
                    // saw the background.
                    long intervalTime = Math.abs(lastCheckTime - homeKeyTime);
                    // A home press within 2000 ms of the switch arms no timeout. A later or stale
                    // one still arms it.
                    if (intervalTime > 2000) {
                        ResourceUtil.postDelayed(timeoutTask, 2000);
                    }
                }
                homeKeyTime = 0;
            }
            wasInBackground = isAppInBackground;
            // Each run reposts itself, so the loop continues until stop() removes it.
            scheduleCheck(); // 继续循环检查
        }
    };

    /**
     * The callback gets the moment the switch was detected, not the elapsed time.
     */
    private static Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (null != callback) {
                // callback is read when the task fires, so stop() before the 2000 ms delay ends
                // suppresses it.
                callback.onForegroundTimeout(lastCheckTime);
            }
        }
    };

    private static void scheduleCheck() {
        ResourceUtil.postDelayed(checkTask, 500);
    }

    /**
     * stop() does not remove a pending timeoutTask. It only relies on callback being null. Calling
     * it without a prior start() passes a null receiver to unregisterReceiver.
     */
    public static void stop() {
        ResourceUtil.removeCallbacks(checkTask);
        UPAdsSdk.getContext().getApplicationContext().unregisterReceiver(homeKeyReceiver);
        callback = null;
    }

    private static boolean isAppInBackground() {
        try {
            // Up to API 21 the own process is searched by name. On later versions only the first
            // listed process is checked.
            if (Build.VERSION.SDK_INT <= 21) {
                return !isProcessForeground(UPAdsSdk.getContext().getApplicationContext());
            } else {
                ActivityManager am = (ActivityManager) UPAdsSdk.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();

                // As in the older branch, any importance but IMPORTANCE_FOREGROUND counts as
                // background here. Any exception, such as a null or empty list, counts as
                // foreground.
                ActivityManager.RunningAppProcessInfo topAppProcess = pis.get(0);
                if (topAppProcess != null && topAppProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * @return 当前app进程是否在前台
     */
    private static boolean isProcessForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not foreground, which the caller turns into
        // background.
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
