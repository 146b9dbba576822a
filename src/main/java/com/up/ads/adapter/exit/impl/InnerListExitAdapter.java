package com.up.ads.adapter.exit.impl;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.exit.inner.list.InnerListAd;
import com.up.ads.adapter.common.AdType;
import com.up.ads.core.callback.LoadCallback;

/**
 * Adapter for the list exit type, shared as one process-wide instance.
 */
public class InnerListExitAdapter extends ExitAdapter {
    InnerListAd innerListAd;

    private static InnerListExitAdapter instance;

    /**
     * Double-checked lazy init; instance is not volatile, so a thread outside the lock may see it
     * before construction completes.
     */
    public static InnerListExitAdapter getInstance() {
        if (instance == null) {
            synchronized (InnerListExitAdapter.class) {
                if (instance == null) {
                    instance = new InnerListExitAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public String getType() {
        return AdType.EXIT_INNER_LIST.getName();
    }

    @Override
    public void load(final LoadCallback callback) {
        if (config == null) {
            return;
        }
        // A ready list is kept as is, and the callback is not invoked for it.
        if (innerListAd != null && isReady()) {
            return;
        }
        // List size, show-more, aff JSON and placement are read from config only on first
        // creation; later config changes are ignored.
        if (innerListAd == null) {
            innerListAd = new InnerListAd(UPAdsSdk.getContext());
            innerListAd.setShowMore(config.showMore);
            innerListAd.setListNumber(config.listNumber);
            innerListAd.setAffJson(config.affJson);
            innerListAd.setPlacement(config.placement);
        }
        // Replacing the listener on each load routes results to the latest callback only.
        innerListAd.setListener(new ExitAdListener() {
            @Override
            public void onAdLoadFailed(int errorCode) {
                if (callback != null) {
                    callback.onFailed(config.getId(),"InnerListExitAdapter failed with code: " + errorCode);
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
        // loadAds returns without calling the listener when the SDK has no ad infos, so the
        // callback may never fire.
        innerListAd.loadAds();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isReady() {
        return innerListAd != null && innerListAd.isReady();
    }

    @Override
    public void show() {
        // Does nothing when not ready; the caller gets no signal.
        if (isReady()) {
            innerListAd.show(getRequestId());
        }
    }

    @Override
    public void destroy() {

    }
}
