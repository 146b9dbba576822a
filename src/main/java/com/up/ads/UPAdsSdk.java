package com.up.ads;

import android.content.Context;

import com.up.ads.base.net.monitor.NetworkMonitor;
import com.up.ads.common.util.Tracker;
import com.up.ads.core.config.SdkConfig;
import com.up.ads.core.event.DbSession;
import com.up.ads.eventstore.EventDbWorker;

/**
 * The SDK's entry: init it once with the app's context before any ad is used.
 */
public class UPAdsSdk {

    public enum UPAdsGlobalZone {
        UPAdsGlobalZoneForeign,
        UPAdsGlobalZoneDomestic,
        UPAdsGlobalZoneAuto
    }

    private static Context sContext;

    /**
     * Keeps the application context, opens the event store, starts the network monitor, and
     * fetches the config of the zone on a background thread.
     */
    public static void init(Context context, final UPAdsGlobalZone zone) {
        // The application context is kept, so an activity passed in is not held for as long as the
        // SDK lives.
        sContext = context.getApplicationContext();
        // Set before the event store is opened, so every stored event carries the package.
        Tracker.defaultParams.put("__package", sContext.getPackageName());
        Tracker.getInstance().setDbSession(new DbSession(sContext, new EventDbWorker()));
        NetworkMonitor.getInstance().start(sContext);
        // The fetch does network I/O, so it runs off the caller's thread. Until it ends, the exit
        // configs stay empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkConfig.getInstance().load(zone);
            }
        }, "UPAdsSdk-config").start();
    }

    public static Context getContext() {
        // Null until init runs. Settings and the file cache both need it.
        return sContext;
    }
}
