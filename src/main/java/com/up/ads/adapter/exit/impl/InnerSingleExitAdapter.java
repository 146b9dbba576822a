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
            public void onError(int errorCode) {
                // Load outcomes go to the per-load callback, while display events go to the
                // adapter-wide listener.
                if (callback != null) {
                    callback.onFailed(config.getId(),"InnerSingleExitAdapter failed with code: " + errorCode);
                }
            }

            @Override
            public void onLoad() {
                if (callback != null) {
                    callback.onLoaded(config.getId());
                }
            }

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onDestroy() {
                if (listener != null) {
                    listener.onAdDestroy();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onReward() {
                if (listener != null) {
                    listener.onAdReward();
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onAdFinish();
                }
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onAdDismiss();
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
