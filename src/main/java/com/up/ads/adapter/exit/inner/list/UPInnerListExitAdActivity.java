package com.up.ads.adapter.exit.inner.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.constants.Encoding;
import com.up.ads.decode.Names;
import com.up.ads.core.util.Logger;
import com.up.ads.common.util.ResourceUtil;
import com.up.ads.common.util.Tracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exit dialog that lists ads loaded by an InnerListAd found through the "name" extra.
 */
public class UPInnerListExitAdActivity extends Activity implements View.OnClickListener {

    private ImageView closeButton;
    private Button moreButton;
    private Button yesButton;
    private Button cancelButton;

    private ListView adListView;

    private ExitAdListener listener;
    private boolean showMore;
    private String affJson;
    private String placement;
    private String requestId;

    private InnerListAd innerListAd;
    private ArrayList<AdInfo> adInfos = new ArrayList<>();
    private Map<String, Bitmap> bitmaps = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String name = getIntent().getStringExtra("name");
            showMore = getIntent().getBooleanExtra("showMore", false);
            affJson = getIntent().getStringExtra("affJson");
            placement = getIntent().getStringExtra("placement");
            requestId = getIntent().getStringExtra("requestId");

            // When the instance is gone (only weakly held), the list is empty and no listener
            // events fire.
            innerListAd = InnerListAd.findInstance(name);
            if (innerListAd != null) {
                listener = innerListAd.getListener();
                adInfos = innerListAd.getAdInfos();
                bitmaps = innerListAd.getBitmaps();
            }

            initLayout();

            if (listener != null) {
                listener.onAdShown();
            }

            // Builds the shown-offer payload in display order, with 1-based positions: the third
            // ad gets order 3.
            JSONArray adArray = new JSONArray();
            for (int i = 0; i < adInfos.size(); i++) {
                AdInfo adInfo = adInfos.get(i);
                JSONObject ad = new JSONObject();

                ad.put("__show_pkg", adInfo.packageName);
                ad.put("__show_order", i + 1);

                adArray.put(ad);
            }

            HashMap<String, String> params = new HashMap<>();
            // The aff JSON is URL-encoded before tracking and left out when absent.
            if (affJson != null) {
                params.put(Names.KEY_AFF_JSON, URLEncoder.encode(affJson, Encoding.CHARSET));
            }
            params.put(Names.KEY_PLACEMENT, placement);
            params.put("__show_offer", adArray.toString());
            params.put(Names.KEY_REQUEST_ID, requestId);

            // The show event is sent only after layout and onAdShown have succeeded; an earlier
            // exception skips it.
            Tracker.getInstance().event("_NEW_INNER_SHOW").params(params).send();
        } catch (Throwable e) {
            Tracker.getInstance().logError("UPInnerListExitAdActivity onCreate: " + e.getMessage());
            finish();
        }
    }

    /**
     * Also rerun on configuration change, so it must be safe to call again; it rebuilds views and
     * adapter.
     */
    private void initLayout() {
        try {
            setContentView(ResourceUtil.getResourceId(this, Names.TYPE_LAYOUT, "ad_activity_exit_list"));

            closeButton = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_close"));
            adListView = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_list"));

            moreButton = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_button_more"));
            yesButton = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_button_yes"));
            cancelButton = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_button_cancel"));

            closeButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            yesButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            InnerListExitItemAdapter adapter = new InnerListExitItemAdapter(this, adInfos);
            adapter.setBitmaps(bitmaps);
            adapter.setListener(listener);
            adapter.setAffJson(affJson);
            adapter.setPlacement(placement);

            adListView.setAdapter(adapter);

            // INVISIBLE rather than GONE keeps the button's space, so the other buttons keep their
            // place.
            if (showMore) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {
            Logger.error(e.getMessage());
            Tracker.getInstance().logError("UPInnerListExitAdActivity layout: " + e.getMessage());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at runtime because this code cannot use the host's generated R
        // class.
        if (view.getId() == ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_button_more")) {
            Intent intent = new Intent(this, UPAppsAdsActivity.class);
            startActivity(intent);

            // Opening the "more" page is reported, and this screen stays open.
            if (listener != null) {
                listener.onMoreClicked();
            }
        } else if (view.getId() == ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_button_yes")) {
            if (listener != null) {
                listener.onYesClicked();
            }

            finish();
        } else if (view.getId() == ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_button_cancel")
                || view.getId() == ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_list_close")) {
            // Cancel and close both count as a dismiss.
            if (listener != null) {
                listener.onCancelClicked();
            }

            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            // Also fires after yes/cancel finish, so the listener gets onAdClosed after onYesClicked
            // or onCancelClicked.
            listener.onAdClosed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is treated like cancel: onCancelClicked, then the default finish.
        if (listener != null) {
            listener.onCancelClicked();
        }
        super.onBackPressed();
    }
}
