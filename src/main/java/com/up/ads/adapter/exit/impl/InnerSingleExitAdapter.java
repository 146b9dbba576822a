package com.up.ads.adapter.exit.impl;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.exit.inner.single.InnerSingleExitAd;
import com.up.ads.adapter.common.AdType;
import com.up.ads.core.callback.LoadCallback;

/**
 * Adapter for the single-ad exit type, shared as one process-wide instance.
 */
public class InnerSingleExitAdapter extends ExitAdapter {

    InnerSingleExitAd innerAd;

    private static InnerSingleExitAdapter instance;

    /**
     * Double-checked lazy init; instance is not volatile, so a thread outside the lock may see it
     * before construction completes.
     */
    public static InnerSingleExitAdapter getInstance() {
        if (instance == null) {
            synchronized (InnerSingleExitAdapter.class) {
                if (instance == null) {
                    instance = new InnerSingleExitAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public String getType() {
        return AdType.EXIT_INNER_SINGLE.getName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if (config == null) {
            return;
        }
        // A ready ad is kept as is, and the callback is not invoked for it.
        if (innerAd != null && isReady()) {
            return;
        }
        // Show-more, aff JSON and placement are copied only when the ad is first built, so later
        // config changes do not reach it.
        if (innerAd == null) {
            innerAd = new InnerSingleExitAd(UPAdsSdk.getContext());
            innerAd.setShowMore(config.showMore);
            innerAd.setAffJson(config.affJson);
            innerAd.setPlacement(config.placement);
        }
        // A fresh listener is set on every load, so only the latest callback gets load results.
        innerAd.setListener(new ExitAdListener() {
            @Override
            public void onAdLoadFailed(int errorCode) {
                // Load outcomes go to the per-load callback, while display events go to the
                // adapter-wide listener.
                if (callback != null) {
                    callback.onFailed(config.getId(),"InnerSingleExitAdapter failed with code: " + errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                if (callback != null) {
                    callback.onLoaded(config.getId());
                }
            }

            @Override
            public void onAdShown() {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onMoreClicked() {
                if (listener != null) {
                    listener.onMoreClicked();
                }
            }

            @Override
            public void onYesClicked() {
                if (listener != null) {
                    listener.onYesClicked();
                }
            }

            @Override
            public void onCancelClicked() {
                if (listener != null) {
                    listener.onCancelClicked();
                }
            }
        });
        innerAd.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isLoaded();
    }

    @Override
    public void show() {
        // Does nothing when no ad is loaded; the caller gets no signal.
        if (isReady()) {
            innerAd.show(getRequestId());
        }
    }

    @Override
    public void destroy() {

    }
}
