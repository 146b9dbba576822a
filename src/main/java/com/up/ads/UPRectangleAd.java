package com.up.ads;

import android.content.Context;

/**
 * A rectangle banner of a placement.
 */
public class UPRectangleAd extends UPBannerAd {

    /**
     * Requests its placement as a banner does and reports the same events.
     */
    public UPRectangleAd(Context context, String placement) {
        super(context, placement);
    }
}
