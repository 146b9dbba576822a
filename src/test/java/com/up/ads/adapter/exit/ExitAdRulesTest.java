package com.up.ads.adapter.exit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.up.ads.SdkServerRule;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.impl.InnerListExitAdapter;
import com.up.ads.adapter.exit.impl.InnerSingleExitAdapter;
import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.exit.inner.list.InnerListAd;
import com.up.ads.adapter.exit.inner.list.UPInnerListExitAdActivity;
import com.up.ads.adapter.exit.inner.single.InnerSingleExitAd;
import com.up.ads.adapter.exit.inner.single.UPInnerSingleExitAdActivity;
import com.up.ads.common.util.ResourceUtil;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitAdRulesTest {
    @Rule
    public SdkServerRule server = new SdkServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Records only load results and ignores every other event.
     */
    private final ExitAdListener recorder = new ExitAdListener() {
        public void onAdLoadFailed(int errorCode) { events.add("error " + errorCode); }
        public void onAdLoaded() { events.add("load"); }
        public void onAdShown() { }
        public void onAdClicked() { }
        public void onMoreClicked() { }
        public void onYesClicked() { }
        public void onCancelClicked() { }
        public void onAdClosed() { }
    };

    @Test
    public void factoryMakesTheAdapterOfEachTypeAndNullForOthers() {
        ExitAdapterFactory factory = new ExitAdapterFactory();
        assertSame(InnerSingleExitAdapter.getInstance(), factory.createAdapter(app, "exit_inner_single"));
        assertSame(InnerListExitAdapter.getInstance(), factory.createAdapter(app, "exit_inner_list"));
        // An unknown type gives null, not an exception.
        assertNull(factory.createAdapter(app, "exit_unknown"));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theAdShownIsTheOneLoadedBeforeShowAndNeverOneOfWeightZero() throws Exception {
        String image = server.image("x.png");
        // "zero" has weight 0, so the loads before show can only pick "one".
        server.init(app, "", new JSONArray(), SdkServerRule.ad("zero", 0, image, image, image),
                SdkServerRule.ad("one", 1, image, image, image));

        InnerSingleExitAd single = new InnerSingleExitAd(app);
        single.setListener(recorder);
        single.load();
        InnerListAd list = new InnerListAd(app);
        list.setListNumber(1);
        list.setListener(recorder);
        list.loadAds();
        // Both loads report before returning, so the events can be checked right away.
        assertEquals(Arrays.asList("load", "load"), events);

        // The load that show() starts can only pick the other ad.
        server.init(app, "", new JSONArray(), SdkServerRule.ad("zero", 1, image, image, image),
                SdkServerRule.ad("one", 0, image, image, image));
        // show displays the ad picked by the earlier load, "one", although the reweighted config
        // would now pick "zero".
        single.show("r1");
        Activity activity = Robolectric.buildActivity(UPInnerSingleExitAdActivity.class, nextStarted()).setup().get();
        activity.findViewById(ResourceUtil.getResourceId(activity, "id", "ad_inner_exit_single_image")).performClick();
        assertEquals(Uri.parse("http://ads.example/one"), nextStarted().getData());

        list.show("r2");
        activity = Robolectric.buildActivity(UPInnerListExitAdActivity.class, nextStarted()).setup().get();
        ListView listView = activity.findViewById(ResourceUtil.getResourceId(activity, "id", "ad_inner_exit_list_list"));
        // The list, with list number 1, also holds the ad loaded before show.
        assertEquals("one", ((AdInfo) listView.getAdapter().getItem(0)).id);
    }

    @Test
    public void adsWithoutCachedImagesAreDroppedAndNoneLeftFailsWithCodeZero() throws Exception {
        String image = server.image("x.png");
        String missing = SdkServerRule.BASE + "missing.png";
        // Each ad has images that are never served.
        server.init(app, "", new JSONArray(), SdkServerRule.ad("a", 1, missing, image, missing),
                SdkServerRule.ad("b", 1, missing, missing, image));

        InnerSingleExitAd single = new InnerSingleExitAd(app);
        single.setListener(recorder);
        single.load();
        // No ad is left once they are dropped, so the single ad is not loaded.
        assertFalse(single.isLoaded());

        InnerListAd list = new InnerListAd(app);
        list.setListNumber(2);
        list.setListener(recorder);
        list.loadAds();
        assertFalse(list.isReady());
        // Each failed load reports error code 0.
        assertEquals(Arrays.asList("error 0", "error 0"), events);
    }
}
