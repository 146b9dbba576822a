package com.up.ads.base.net.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the connectivity broadcasts on to its listeners.
 */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    /**
     * Copy-on-write, so listeners can be added while a broadcast is being delivered.
     */
    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void start(Context context) {
        // The receiver is never unregistered. Calling start twice registers two receivers and
        // doubles every notice.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // No manager and no active network both count as disconnected.
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                boolean connected = info != null && info.isConnected();
                boolean isWifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
                // Broadcasts arrive on the main thread, so listeners should return quickly.
                for (NetworkChangeListener listener : listeners) {
                    listener.onNetworkChanged(connected, isWifi);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
