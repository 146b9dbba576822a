/*
 * Keeps one reward video ad for the whole process and adapts Beldedor listeners and load callbacks
 * to the UP interfaces. The event listener and the pending load callback both sit in static fields
 * that the wrappers read when an event arrives, so the latest setter or load call decides who is
 * told.
 */
package com.beldedor.ads;

import android.app.Activity;

import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoLoadCallback;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

@Deprecated
public class BeldedorRewardVideoAd extends UPRewardVideoAd {
    private static BeldedorRewardVideoAd sRewardVideoAd;

    /**
     * Protected rather than private, so code in this package or in a subclass can create instances
     * besides the one getInstance keeps.
     */
    protected BeldedorRewardVideoAd(Activity context) {
        super(context);
    }

    /**
     * The first call creates the instance with its Activity, and later calls return it and ignore
     * their argument. The second null check, made under the class lock, stops two racing first
     * calls from each building an instance.
     */
    public static BeldedorRewardVideoAd getInstance(Activity context){
        if (sRewardVideoAd == null) {
            synchronized (BeldedorRewardVideoAd.class) {
                if (sRewardVideoAd == null) {
                    sRewardVideoAd = new BeldedorRewardVideoAd(context);
                }
            }
        }
        return sRewardVideoAd;
    }

    /**
     * Shared by every instance. Each of the five wrapper methods checks it for null, and
     * onVideoAdDontReward passes its placement string on unchanged.
     */
    private static BeldedorRewardVideoAdListener sRewardListener;

    public void setBeldedorVideoAdListener(final BeldedorRewardVideoAdListener adListener) {
        sRewardListener = adListener;
        if (sRewardListener == null) {
            super.setUpVideoAdListener(null);
            return;
        }
        super.setUpVideoAdListener(new UPRewardVideoAdListener(){

            @Override
            public void onVideoAdClicked() {
                if (sRewardListener != null) {
                    sRewardListener.onVideoAdClicked();
                }
            }

            @Override
            public void onVideoAdClosed() {
                if (sRewardListener != null) {
                    sRewardListener.onVideoAdClosed();
                }
            }

            @Override
            public void onVideoAdDisplayed() {
                if (sRewardListener != null) {
                    sRewardListener.onVideoAdDisplayed();
                }
            }

            @Override
            public void onVideoAdReward() {
                if (sRewardListener != null) {
                    sRewardListener.onVideoAdReward();
                }
            }

            @Override
            public void onVideoAdDontReward(final String avidPlacement) {
                if (sRewardListener != null) {
                    sRewardListener.onVideoAdDontReward(avidPlacement);
                }
            }
        });
    }

    /**
     * Static, pending until the shared mLoadCall wrapper delivers one result, after which it is
     * set to null.
     */
    private static BeldedorRewardVideoLoadCallback sRewardLoadCall;

    /**
     * Null loads without a callback. Otherwise the same per-instance mLoadCall object is passed on
     * each load. A newer caller overwrites the static field before older results arrive.
     */
    public void load(final BeldedorRewardVideoLoadCallback loadCall) {
        sRewardLoadCall = loadCall;
        if (sRewardLoadCall == null) {
            super.load(null);
            return;
        }
        // Example: load(a) then load(b) before any result leaves the field holding b. The first
        // result to arrive goes to b and clears the field, whichever load it came from, and the
        // second result finds null and is dropped.
        super.load(mLoadCall);
    }

    /**
     * Forwards to whatever sRewardLoadCall holds when the result arrives.
     */
    private UPRewardVideoLoadCallback mLoadCall = new UPRewardVideoLoadCallback() {

        @Override
        public void onLoadFailed() {
            if (sRewardLoadCall != null) {
                sRewardLoadCall.onLoadFailed();
                sRewardLoadCall = null;
            }
        }

        @Override
        public void onLoadSuccessed() {
            if (sRewardLoadCall != null) {
                sRewardLoadCall.onLoadSuccessed();
                sRewardLoadCall = null;
            }
        }
    };
}
