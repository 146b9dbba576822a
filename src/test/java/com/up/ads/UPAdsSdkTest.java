package com.up.ads;

import android.app.Application;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.cache.FileCache;
import com.up.ads.core.config.SdkConfig;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UPAdsSdkTest {
    @Rule
    public SdkServerRule server = new SdkServerRule();

    @Test
    public void initFetchesTheConfigAndCachesTheAdImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String icon = server.image("icon.png");
        String portrait = server.image("portrait.png");
        String landscape = server.image("landscape.png");
        // Never written to the folder, so its download fails.
        String missing = SdkServerRule.BASE + "missing.png";
        // Ad b stays in the config even though its icon cannot be fetched.
        server.init(app, "Apps", new JSONArray(),
                SdkServerRule.ad("a", 1, icon, portrait, landscape),
                SdkServerRule.ad("b", 1, missing, portrait, landscape));

        List<AdInfo> ads = SdkConfig.getInstance().getAdInfos();
        assertEquals("a", ads.get(0).id);
        // portraitKey holds the image url itself.
        assertEquals(portrait, ads.get(1).portraitKey);
        assertEquals(app, UPAdsSdk.getContext());
        assertTrue(FileCache.getFile(icon).isFile());
        assertTrue(FileCache.getFile(portrait).isFile());
        assertTrue(FileCache.getFile(landscape).isFile());
        // A failed download leaves no cache file behind.
        assertFalse(FileCache.getFile(missing).exists());
        assertEquals("Apps", SdkConfig.getInstance().getAppTitle());
    }
}
