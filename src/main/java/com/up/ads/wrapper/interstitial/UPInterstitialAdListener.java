package com.up.ads.wrapper.interstitial;

/**
 * Events of an interstitial ad.
 */
public interface UPInterstitialAdListener {

    void onClicked();

    /**
     * Only the event types shown here reach the interstitial listener.
     */
    void onClosed();

    void onDisplayed();
}
