package com.up.ads.wrapper.video;

/**
 * Events of the reward video ad.
 */
public interface UPRewardVideoAdListener {

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdReward();

    /**
     * The only callback here that carries a placement, which is the video slot.
     */
    void onVideoAdDontReward(String placement);
}
