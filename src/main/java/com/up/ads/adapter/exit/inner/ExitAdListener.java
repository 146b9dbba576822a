package com.up.ads.adapter.exit.inner;

/**
 * Events of a house exit ad: load results, then what the user does on its screen (onClose is the
 * ad click, onReward the "more" button, onFinish yes, onDismiss cancel or back).
 */
public interface ExitAdListener {

    void onError(int errorCode);

    void onLoad();

    void onShow();

    void onClose();

    void onReward();

    void onFinish();

    void onDismiss();

    void onDestroy();
}
