package com.up.ads.core.callback;

/**
 * Result of an adapter's load, with the id of the config it was loaded for.
 */
public interface LoadCallback {

    /**
     * UPExitAd only logs these results.
     */
    void onLoaded(String id);

    void onFailed(String id, String message);
}
