/*
 * Adapts Beldedor interstitial listeners and load callbacks to their UP counterparts on the parent
 * class. Display events pass through a wrapper that reads mAdListener on each event. Each load
 * builds its own wrapper, which passes on at most one result, and only while the field still holds
 * that call's callback.
 */
package com.beldedor.ads;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialAdListener;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialLoadCallback;
import com.up.ads.UPInterstitialAd;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

@Deprecated
public class BeldedorInterstitialAd extends UPInterstitialAd {

    /**
     * Read by the wrapper on each event, so clicks, closes and displays go to whatever listener
     * was set last.
     */
    private BeldedorInterstitialAdListener mAdListener;

    public BeldedorInterstitialAd(Activity activity, String placement) {
        super(activity, placement);
    }

    @Deprecated
    public BeldedorInterstitialAd(Context context, String placement) {
        super(context, placement);
    }

    /**
     * Wraps the Beldedor listener for clicks, closes and displays. Null clears the parent listener
     * instead.
     */
    public void setBeldedorInterstitialAdListener(final BeldedorInterstitialAdListener beldedorInterstitialAdListener) {
        mAdListener = beldedorInterstitialAdListener;
        if (mAdListener == null) {
            super.setUpInterstitialAdListener(null);
            return;
        }

        super.setUpInterstitialAdListener(new UPInterstitialAdListener() {

            @Override
            public void onClicked() {
                if (mAdListener != null) {
                    mAdListener.onClicked();
                }
            }

            @Override
            public void onClosed() {
                if (mAdListener != null) {
                    mAdListener.onClosed();
                }
            }

            @Override
            public void onDisplayed() {
                if (mAdListener != null) {
                    mAdListener.onDisplayed();
                }
            }
        });
    }

    /**
     * Holds the callback of the latest load call that has not yet had a result. It is null before
     * any load, after a null load, and once a result has been passed on.
     */
    private BeldedorInterstitialLoadCallback mLoadCall;

    /**
     * Example: load(a) then load(b) before a finishes leaves mLoadCall equal to b. A's wrapper
     * then sees mLoadCall != a and drops its result, while b's wrapper passes its result to b and
     * clears the field. A null callback clears the field and goes straight to the parent.
     */
    public void load(final BeldedorInterstitialLoadCallback loadCall) {
        mLoadCall = loadCall;
        if (mLoadCall == null) {
            super.load(null);
            return;
        }
        super.load(new UPInterstitialLoadCallback() {
            @Override
            public void onLoadFailed(String avidPlacement) {
                // Only this load's own callback is passed a result, and clearing the field after
                // the first result means later results from the same load are not passed on.
                if (mLoadCall == loadCall) {
                    mLoadCall.onLoadFailed(avidPlacement);
                    mLoadCall = null;
                }
            }

            @Override
            public void onLoadSuccessed(String avidPlacement) {
                if (mLoadCall == loadCall) {
                    mLoadCall.onLoadSuccessed(avidPlacement);
                    mLoadCall = null;
                }
            }
        });
    }
}
