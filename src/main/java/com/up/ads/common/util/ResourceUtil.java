package com.up.ads.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Resources found by name in the app's package, and tasks run on the main thread.
 */
public class ResourceUtil {
    /**
     * Tied to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int getResourceId(Context context, String type, String name) {
        // Returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        // Removes only pending runs of that same Runnable instance.
        mainHandler.removeCallbacks(task);
    }
}
