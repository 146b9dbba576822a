package com.up.ads.wrapper.interstitial;

/**
 * Result of one interstitial load, with the placement that was loaded.
 */
public interface UPInterstitialLoadCallback {

    /**
     * placement is the one the ad was created with, such as "empty-slot" in the tests.
     */
    void onLoadFailed(String placement);

    void onLoadSuccessed(String placement);
}
