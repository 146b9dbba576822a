/*
 * Adapts a Beldedor banner listener to the UP banner listener that the parent class accepts, so
 * Beldedor callers receive click and display events from the UP banner. The installed wrapper
 * reads the mBannerListener field at each event instead of the argument it was created with.
 */
package com.beldedor.ads;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.wrapper.banner.BeldedorBannerAdListener;
import com.up.ads.UPBannerAd;
import com.up.ads.wrapper.banner.UPBannerAdListener;

@Deprecated
public class BeldedorBannerAd extends UPBannerAd {

    /**
     * The current target of forwarded events. The wrapper reads this field and checks it for null
     * on each event, so events go to whatever listener was set last.
     */
    private BeldedorBannerAdListener mBannerListener;

    public BeldedorBannerAd(Activity activity, String avidPlacement) {
        super(activity, avidPlacement);
    }

    @Deprecated
    public BeldedorBannerAd(Context context, String avidPlacement) {
        super(context, avidPlacement);
    }

    /**
     * Wraps the Beldedor listener in a UP listener that forwards clicks and displays. Passing null
     * clears the listener on the parent as well.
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
