package com.up.ads.wrapper.banner;

/**
 * Events of a banner or rectangle ad.
 */
public interface UPBannerAdListener {

    /**
     * One listener type serves both banner and rectangle ads.
     */
    void onClicked();

    void onDisplayed();
}
