package com.up.ads.adapter.exit.inner;

/**
 * Events of a house exit ad: load results, then what the user does on its screen (the ad click,
 * the "more", yes and cancel buttons, back counting as cancel) and the screen closing.
 */
public interface ExitAdListener {

    void onAdLoadFailed(int errorCode);

    void onAdLoaded();

    /**
     * Comes once the screen is up, before the user's clicks.
     */
    void onAdShown();

    void onAdClicked();

    void onMoreClicked();

    void onYesClicked();

    void onCancelClicked();

    void onAdClosed();
}
