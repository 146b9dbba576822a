package com.up.ads.adapter.exit;

/**
 * Events an exit adapter forwards to the host once an exit ad is on screen.
 */
public interface ExitListener {

    void onAdShow();

    void onAdReward();

    void onAdFinish();

    void onAdDismiss();

    void onAdClose();

    void onAdDestroy();

}
