package com.beldedor.ads;

import android.app.Activity;

import com.adnetwork.AdNetwork;
import com.beldedor.ads.wrapper.banner.BeldedorBannerAdListener;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialAdListener;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialLoadCallback;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoLoadCallback;
import com.up.ads.UPRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BeldedorNetworkAdsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> events = new ArrayList<>();

    private BeldedorInterstitialLoadCallback loadRecorder() {
        return new BeldedorInterstitialLoadCallback() {
            public void onLoadFailed(String placement) { events.add("failed " + placement); }
            public void onLoadSuccessed(String placement) { events.add("loaded " + placement); }
        };
    }

    private BeldedorBannerAdListener bannerRecorder(final String name) {
        return new BeldedorBannerAdListener() {
            public void onClicked() { events.add(name + " clicked"); }
            public void onDisplayed() { events.add(name + " displayed"); }
        };
    }

    @Test
    public void interstitialGetsOneLoadResult() {
        // This slot has no fill, so load reports failure at once, with the slot name.
        new BeldedorInterstitialAd(activity, "empty-slot").load(loadRecorder());
        assertEquals(Collections.singletonList("failed empty-slot"), events);

        events.clear();
        // Fill before load. The second fill after load must not add a second "loaded" result.
        AdNetwork.fill("filled-slot");
        new BeldedorInterstitialAd(activity, "filled-slot").load(loadRecorder());
        AdNetwork.fill("filled-slot");
        assertEquals(Collections.singletonList("loaded filled-slot"), events);
    }

    @Test
    public void networkEventsReachTheBeldedorListenersUntilCleared() {
        BeldedorBannerAd banner = new BeldedorBannerAd(activity, "banner-slot");
        banner.setBeldedorBannerAdListener(bannerRecorder("banner"));
        BeldedorRectangleAd rectangle = new BeldedorRectangleAd(activity, "rectangle-slot");
        rectangle.setBeldedorBannerAdListener(bannerRecorder("rectangle"));
        BeldedorInterstitialAd interstitial = new BeldedorInterstitialAd(activity, "inter-slot");
        interstitial.setBeldedorInterstitialAdListener(new BeldedorInterstitialAdListener() {
            public void onClicked() { events.add("inter clicked"); }
            public void onClosed() { events.add("inter closed"); }
            public void onDisplayed() { events.add("inter displayed"); }
        });
        // Loaded with a null callback, so only listener events are recorded for it.
        interstitial.load(null);
        BeldedorRewardVideoAd video = BeldedorRewardVideoAd.getInstance(activity);
        video.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
            public void onVideoAdClicked() { events.add("video clicked"); }
            public void onVideoAdClosed() { events.add("video closed"); }
            public void onVideoAdDisplayed() { events.add("video displayed"); }
            public void onVideoAdReward() { events.add("video reward"); }
            public void onVideoAdDontReward(String placement) { events.add("video no reward " + placement); }
        });
        // The video slot has no fill, so its load fails right away and "video failed" comes first.
        video.load(new BeldedorRewardVideoLoadCallback() {
            public void onLoadFailed() { events.add("video failed"); }
            public void onLoadSuccessed() { events.add("video loaded"); }
        });

        // Each event reaches only the ad whose slot matches.
        AdNetwork.fire("banner-slot", AdNetwork.EVENT_CLICKED);
        AdNetwork.fire("rectangle-slot", AdNetwork.EVENT_DISPLAYED);
        AdNetwork.fire("inter-slot", AdNetwork.EVENT_CLOSED);
        // VIDEO_SLOT is the slot of the shared reward video instance.
        AdNetwork.fire(UPRewardVideoAd.VIDEO_SLOT, AdNetwork.EVENT_REWARD);
        AdNetwork.fire(UPRewardVideoAd.VIDEO_SLOT, AdNetwork.EVENT_NO_REWARD);
        assertEquals(Arrays.asList("video failed", "banner clicked", "rectangle displayed", "inter closed",
                "video reward", "video no reward " + UPRewardVideoAd.VIDEO_SLOT), events);

        events.clear();
        // The rectangle keeps its listener, but no event is fired for it below, so nothing is
        // expected from it.
        banner.setBeldedorBannerAdListener(null);
        interstitial.setBeldedorInterstitialAdListener(null);
        video.setBeldedorVideoAdListener(null);
        AdNetwork.fire("banner-slot", AdNetwork.EVENT_DISPLAYED);
        AdNetwork.fire("inter-slot", AdNetwork.EVENT_CLICKED);
        AdNetwork.fire(UPRewardVideoAd.VIDEO_SLOT, AdNetwork.EVENT_CLICKED);
        // Cleared listeners drop events without throwing.
        assertEquals(Collections.emptyList(), events);
    }
}
