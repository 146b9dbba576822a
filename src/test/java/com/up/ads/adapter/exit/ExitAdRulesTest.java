package com.up.ads.adapter.exit;

import android.app.Application;

import com.up.ads.SdkServerRule;
import com.up.ads.adapter.exit.impl.InnerListExitAdapter;
import com.up.ads.adapter.exit.impl.InnerSingleExitAdapter;
import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.exit.inner.list.InnerListAd;
import com.up.ads.adapter.exit.inner.single.InnerSingleExitAd;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ExitAdRulesTest {
    @Rule
    public SdkServerRule server = new SdkServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final ExitAdListener recorder = new ExitAdListener() {
        public void onError(int errorCode) { events.add("error " + errorCode); }
        public void onLoad() { events.add("load"); }
        public void onShow() { }
        public void onClose() { }
        public void onReward() { }
        public void onFinish() { }
        public void onDismiss() { }
        public void onDestroy() { }
    };

    @Test
    public void factoryMakesTheAdapterOfEachTypeAndNullForOthers() {
        ExitAdapterFactory factory = new ExitAdapterFactory();
        assertSame(InnerSingleExitAdapter.getInstance(), factory.createAdapter(app, "exit_inner_single"));
        assertSame(InnerListExitAdapter.getInstance(), factory.createAdapter(app, "exit_inner_list"));
        assertNull(factory.createAdapter(app, "exit_unknown"));
    }

    @Test
    public void anAdOfWeightZeroIsNeverPicked() throws Exception {
        String image = server.image("x.png");
        server.init(app, "", new JSONArray(), SdkServerRule.ad("zero", 0, image, image, image),
                SdkServerRule.ad("one", 1, image, image, image));

        InnerSingleExitAd single = new InnerSingleExitAd(app);
        single.setListener(recorder);
        single.load();
        assertEquals("one", single.getAdInfo().id);

        InnerListAd list = new InnerListAd(app);
        list.setListNumber(1);
        list.setListener(recorder);
        list.loadAds();
        assertEquals("one", list.getAdInfos().get(0).id);
        assertEquals(Arrays.asList("load", "load"), events);
    }

    @Test
    public void adsWithoutCachedImagesAreDroppedAndNoneLeftFailsWithCodeZero() throws Exception {
        String image = server.image("x.png");
        String missing = SdkServerRule.BASE + "missing.png";
        server.init(app, "", new JSONArray(), SdkServerRule.ad("a", 1, missing, image, missing),
                SdkServerRule.ad("b", 1, missing, missing, image));

        InnerSingleExitAd single = new InnerSingleExitAd(app);
        single.setListener(recorder);
        single.load();
        assertFalse(single.isLoaded());

        InnerListAd list = new InnerListAd(app);
        list.setListNumber(2);
        list.setListener(recorder);
        list.loadAds();
        assertFalse(list.isReady());
        assertEquals(Arrays.asList("error 0", "error 0"), events);
    }
}
