package com.up.ads.adapter.exit.inner;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.up.ads.SdkServerRule;
import com.up.ads.common.util.ResourceUtil;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UPAppsAdsActivityTest {
    @Rule
    public SdkServerRule server = new SdkServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(ResourceUtil.getResourceId(activity, "id", "ad_apps_ads_title"))).getText().toString();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(ResourceUtil.getResourceId(activity, "id", "ad_apps_ads_webview"));
    }

    @Test
    public void showsTheBaseUrlWithTheAppKeyAndDefaultParamsUnderTheConfigTitle() throws Exception {
        server.init(app, "Our Apps", new JSONArray());
        Activity activity = Robolectric.setupActivity(UPAppsAdsActivity.class);

        Uri loaded = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
        // Only the URL without its query is compared, so the order or number of added query
        // parameters does not matter; the two parameters that count are checked one by one below.
        assertEquals(server.baseUrl, loaded.buildUpon().clearQuery().build().toString());
        assertEquals("test-app-key", loaded.getQueryParameter("__app_key"));
        assertEquals(app.getPackageName(), loaded.getQueryParameter("__package"));
        assertEquals("Our Apps", title(activity));
    }

    @Test
    public void emptyConfigTitleShowsTheStringResource() throws Exception {
        // An empty config title counts as none, and the activity falls back to its string
        // resource.
        server.init(app, "", new JSONArray());
        Activity activity = Robolectric.setupActivity(UPAppsAdsActivity.class);
        assertEquals("More Apps", title(activity));
    }

    @Test
    public void marketLinkWithoutAStoreAppLoadsTheWebStorePage() throws Exception {
        server.init(app, "Our Apps", new JSONArray());
        WebView webView = webView(Robolectric.setupActivity(UPAppsAdsActivity.class));
        ShadowWebView shadow = shadowOf(webView);

        // true means the client took the link itself. With no installed app to open a market:
        // link, it is rewritten to the Play web page and loaded in the same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertEquals("https://play.google.com/store/apps/details?id=x", shadow.getLastLoadedUrl());
    }
}
