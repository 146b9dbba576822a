package com.up.ads;

import android.content.Context;

import com.adnetwork.AdNetwork;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

/**
 * An interstitial of a placement, asked of the ad network on load.
 */
public class UPInterstitialAd {
    private final String placement;
    private UPInterstitialAdListener interstitialAdListener;
    private UPInterstitialLoadCallback loadCallback;

    /**
     * One listener for the ad's whole life, shared by repeated loads. The slot argument is ignored
     * and the placement is reported instead.
     */
    private final AdNetwork.Listener networkListener = new AdNetwork.Listener() {
        @Override
        public void onAnswer(String slot, boolean filled) {
            // Read into a local so a callback cleared during the answer cannot throw.
            UPInterstitialLoadCallback callback = loadCallback;
            if (callback == null) {
                return;
            }
            if (filled) {
                callback.onLoadSuccessed(placement);
            } else {
                callback.onLoadFailed(placement);
            }
        }

        @Override
        public void onEvent(String slot, String event) {
            // Events other than click, close and display are ignored.
            UPInterstitialAdListener listener = interstitialAdListener;
            if (listener == null) {
                return;
            }
            if (AdNetwork.EVENT_CLICKED.equals(event)) {
                listener.onClicked();
            } else if (AdNetwork.EVENT_CLOSED.equals(event)) {
                listener.onClosed();
            } else if (AdNetwork.EVENT_DISPLAYED.equals(event)) {
                listener.onDisplayed();
            }
        }
    };

    /**
     * The context is not kept, and nothing is requested until load.
     */
    public UPInterstitialAd(Context context, String placement) {
        this.placement = placement;
    }

    public void setUpInterstitialAdListener(UPInterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    public void load(UPInterstitialLoadCallback callback) {
        // A later load replaces the callback, so an answer to an earlier load goes to the newest
        // callback.
        loadCallback = callback;
        AdNetwork.load(placement, networkListener);
    }
}
