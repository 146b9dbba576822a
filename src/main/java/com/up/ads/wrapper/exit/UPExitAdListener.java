package com.up.ads.wrapper.exit;

/**
 * Events of the exit ad: shown, ad clicked, "more" clicked, exit confirmed, exit cancelled.
 */
public interface UPExitAdListener {

    void onClicked();

    void onClickedMore();

    void onDisplayed();

    /**
     * In the exit ad tests, the yes button leads to onExit, while cancel and back both lead to
     * onCancel.
     */
    void onExit();

    void onCancel();
}
