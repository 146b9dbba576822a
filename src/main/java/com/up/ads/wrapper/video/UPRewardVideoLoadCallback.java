package com.up.ads.wrapper.video;

/**
 * Result of one reward video load.
 */
public interface UPRewardVideoLoadCallback {

    /**
     * No placement is passed, unlike the interstitial load callback.
     */
    void onLoadFailed();

    void onLoadSuccessed();
}
