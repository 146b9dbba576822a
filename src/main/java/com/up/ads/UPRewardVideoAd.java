package com.up.ads;

import android.app.Activity;

import com.adnetwork.AdNetwork;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

/**
 * The reward video, asked of the ad network's video slot on load. A video closed without reward
 * reports the slot as its placement.
 */
public class UPRewardVideoAd {
    /**
     * Every reward video loads this one slot, whatever activity made it.
     */
    public static final String VIDEO_SLOT = "reward_video";

    private UPRewardVideoAdListener videoAdListener;
    private UPRewardVideoLoadCallback loadCallback;

    private final AdNetwork.Listener networkListener = new AdNetwork.Listener() {
        @Override
        public void onAnswer(String slot, boolean filled) {
            // Read into a local so a callback cleared mid-answer cannot throw.
            UPRewardVideoLoadCallback callback = loadCallback;
            if (callback == null) {
                return;
            }
            if (filled) {
                callback.onLoadSuccessed();
            } else {
                callback.onLoadFailed();
            }
        }

        @Override
        public void onEvent(String slot, String event) {
            UPRewardVideoAdListener listener = videoAdListener;
            if (listener == null) {
                return;
            }
            if (AdNetwork.EVENT_CLICKED.equals(event)) {
                listener.onVideoAdClicked();
            } else if (AdNetwork.EVENT_CLOSED.equals(event)) {
                listener.onVideoAdClosed();
            } else if (AdNetwork.EVENT_DISPLAYED.equals(event)) {
                listener.onVideoAdDisplayed();
            } else if (AdNetwork.EVENT_REWARD.equals(event)) {
                listener.onVideoAdReward();
            } else if (AdNetwork.EVENT_NO_REWARD.equals(event)) {
                // The slot is passed on as the placement. This listener is only ever loaded with
                // VIDEO_SLOT.
                listener.onVideoAdDontReward(slot);
            }
        }
    };

    /**
     * The activity is not kept, and nothing is requested until load.
     */
    public UPRewardVideoAd(Activity activity) {
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        videoAdListener = listener;
    }

    public void load(UPRewardVideoLoadCallback callback) {
        // Replaces any earlier callback, so answers to earlier loads reach the newest one.
        loadCallback = callback;
        AdNetwork.load(VIDEO_SLOT, networkListener);
    }
}
