package com.up.ads.adapter.exit.inner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.ads.core.config.SdkConfig;
import com.up.ads.decode.Names;
import com.up.ads.tool.http.UrlQuery;
import com.up.ads.common.util.ResourceUtil;
import com.up.ads.common.util.Tracker;

import java.util.HashMap;

/**
 * Full-screen web page listing more apps, opened from the list exit ad's "more" button.
 */
public class UPAppsAdsActivity extends Activity {

    ImageView closeButton;
    TextView titleView;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Locked to portrait, requested only when not already set to avoid a redundant
            // request.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Resources are looked up by name at runtime, so these layout and id names must exist
            // in the host app.
            setContentView(ResourceUtil.getResourceId(this, Names.TYPE_LAYOUT, "ad_activity_apps_ads"));

            dialog = new ProgressDialog(this);

            WebView webView = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_apps_ads_webview"));

            closeButton = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_apps_ads_close"));
            titleView = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_apps_ads_title"));

            String title = getResources().getString(ResourceUtil.getResourceId(this, "string", "ad_apps_title"));

            // A non-empty app title from SdkConfig overrides the bundled string resource.
            if (!TextUtils.isEmpty(SdkConfig.getInstance().getAppTitle())) {
                title = SdkConfig.getInstance().getAppTitle();
            }

            titleView.setText(title);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new ActivityJsBridge(), "activity");
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Play Store links open the store app when one can handle them; otherwise they
                    // load in this WebView over https.
                    if (url.startsWith("market:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            url = "https://play.google.com/store/apps/" + url.substring(9);
                            view.loadUrl(url);
                        }
                        return true;
                    }
                    // Every other link stays inside this WebView rather than an external browser.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress dialog shows on each page start and hides on finish, so
                    // redirects show it again.
                    dialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    dialog.dismiss();
                }
            });

            HashMap<String, String> dataMap = new HashMap<>();

            // The default tracker params go first, so the app key put after them overrides any
            // same-named default.
            dataMap.putAll(Tracker.defaultParams);

            dataMap.put(Names.KEY_APP_KEY, SdkConfig.getInstance().getAppKey());

            String url = new UrlQuery().addParams(dataMap).appendToUrl(SdkConfig.getInstance().getBaseUrl());

            webView.loadUrl(url);
        } catch (Throwable e) {
            Tracker.getInstance().logError("UPAppsAdsActivity onCreate: " + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the progress dialog showing, so it is dismissed here.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Exposed to page scripts as "activity" but declares no methods, so scripts can call nothing
     * through it.
     */
    private final class ActivityJsBridge {
    }
}
