package com.up.ads;

import android.content.Context;

import com.adnetwork.AdNetwork;
import com.up.ads.wrapper.banner.UPBannerAdListener;

/**
 * A banner of a placement, asked of the ad network when it is made.
 */
public class UPBannerAd {
    private final String placement;
    private UPBannerAdListener bannerAdListener;

    public UPBannerAd(Context context, String placement) {
        this.placement = placement;
        // The request goes out in the constructor, so events can come before a listener is set.
        // Those events are dropped.
        AdNetwork.load(placement, new AdNetwork.Listener() {
            @Override
            public void onAnswer(String slot, boolean filled) {
            }

            @Override
            public void onEvent(String slot, String event) {
                // Read into a local so a listener cleared between the check and the call cannot
                // throw.
                UPBannerAdListener listener = bannerAdListener;
                if (listener == null) {
                    return;
                }
                if (AdNetwork.EVENT_CLICKED.equals(event)) {
                    listener.onClicked();
                } else if (AdNetwork.EVENT_DISPLAYED.equals(event)) {
                    listener.onDisplayed();
                }
            }
        });
    }

    public void setUpBannerAdListener(UPBannerAdListener listener) {
        bannerAdListener = listener;
    }
}
