/*
 * Gives the UP rectangle ad the Beldedor banner listener interface by wrapping it in a UP banner
 * listener that forwards clicks and displays. Setting null removes the parent's listener instead
 * of installing a wrapper.
 */
package com.beldedor.ads;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.wrapper.banner.BeldedorBannerAdListener;
import com.up.ads.UPRectangleAd;
import com.up.ads.wrapper.banner.UPBannerAdListener;

@Deprecated
public class BeldedorRectangleAd extends UPRectangleAd {

    /**
     * Before each forward, the wrapper checks this field rather than the argument it captured.
     */
    private BeldedorBannerAdListener mBannerListener;

    public BeldedorRectangleAd(Activity activity, String avidPlacement) {
        super(activity, avidPlacement);
    }

    @Deprecated
    public BeldedorRectangleAd(Context context, String avidPlacement) {
        super(context, avidPlacement);
    }

    /**
     * Each non-null call installs a new wrapper on the parent, and all of the wrappers read this
     * one field.
     */
    public void setBeldedorBannerAdListener(final BeldedorBannerAdListener beldedorBannerAdListener) {
        mBannerListener = beldedorBannerAdListener;
        if (mBannerListener == null) {
            super.setUpBannerAdListener(null);
            return;
        }
        super.setUpBannerAdListener(new UPBannerAdListener() {
            @Override
            public void onClicked() {
                if (mBannerListener != null) {
                    mBannerListener.onClicked();
                }
            }

            @Override
            public void onDisplayed() {
                if (mBannerListener != null) {
                    mBannerListener.onDisplayed();
                }
            }
        });
    }
}
