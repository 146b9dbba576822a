package com.up.ads.base.net.monitor;

/**
 * Told when the connectivity changes.
 */
public interface NetworkChangeListener {

    /**
     * isWifi is false whenever connected is false.
     */
    void onNetworkChanged(boolean connected, boolean isWifi);
}
