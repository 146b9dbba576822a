package com.up.ads.adapter.exit;

/**
 * Events an exit adapter forwards to the host once an exit ad is on screen.
 */
public interface ExitListener {

    void onAdShown();

    void onMoreClicked();

    void onYesClicked();

    void onCancelClicked();

    void onAdClicked();

    void onAdClosed();

}
