package com.up.ads.adapter;

import com.up.ads.adapter.common.AdapterConfig;
import com.up.ads.core.callback.LoadCallback;

import java.util.UUID;

/**
 * An ad source, loaded and shown for the config it was handed.
 */
public abstract class Adapter {
    /**
     * Null until setConfig. UPExitAd sets it before the first load.
     */
    protected AdapterConfig config;

    public void setConfig(AdapterConfig config) {
        this.config = config;
    }

    /**
     * A new random id for each show, so its show and click events can be matched.
     */
    public String getRequestId() {
        // Each call gives a different id, so a caller must keep the one id of a show.
        return UUID.randomUUID().toString();
    }

    public abstract String getType();

    public abstract void load(LoadCallback callback);

    public abstract void recycleForPreload();

    public abstract void restoreForPreload();

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();
}
