/*
 * A full-screen activity that shows a single exit ad. It reads the ad's id and its settings from
 * the intent, then finds the InnerSingleExitAd to get its listener, shown ad and images. It sends
 * a show event. Tapping the image reports the click, opens the click URL and sends a click event.
 * "More" opens UPAppsAdsActivity. "Yes" and "cancel" tell the listener and finish, and back counts
 * as cancel. onDestroy reports the close after whichever of these ran.
 */
package com.up.ads.adapter.exit.inner.single;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.constants.Encoding;
import com.up.ads.common.util.Orientation;
import com.up.ads.common.util.ResourceUtil;
import com.up.ads.common.util.Tracker;
import com.up.ads.decode.Names;
import com.up.ads.report.ClickReporter;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPInnerSingleExitAdActivity extends Activity implements View.OnClickListener {

	private boolean showMore;

	private String affJson;

	private String placement;

	private String requestId;

	private InnerSingleExitAd ad;

	private ExitAdListener listener;

	private AdInfo adInfo;

	private ImageView imageView;

	private Button moreButton, yesButton, cancelButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before initViews calls setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		try {
			String name = getIntent().getStringExtra("name");
			showMore = getIntent().getBooleanExtra("showMore", false);
			affJson = getIntent().getStringExtra("affJson");
			placement = getIntent().getStringExtra("placement");
			requestId = getIntent().getStringExtra("requestId");
			// Looked up by the id the ad put in the "name" extra. Null when the ad is gone, which
			// leaves the listener and ad info null.
			ad = InnerSingleExitAd.getInstance(name);
			if (ad != null) {
				listener = ad.getListener();
				// The activity shows the ad and bitmaps that were loaded when show() was called,
				// although show() calls load() right after starting this activity.
				adInfo = ad.getAdInfo();
			}
			// The layout is built before onAdShown, so the listener hears about the ad once its
			// views exist.
			initViews();
			if (listener != null) {
				listener.onAdShown();
			}
			
			// event
			JSONArray array = new JSONArray();
			JSONObject json = new JSONObject();
			json.put("__show_pkg", adInfo.packageName);
			json.put("__show_order", 1);
			array.put(json);
			HashMap<String, String> map = new HashMap<String, String>();
			if (affJson != null) {
				map.put(Names.KEY_AFF_JSON, URLEncoder.encode(affJson, Encoding.CHARSET));
			}
			map.put(Names.KEY_PLACEMENT, placement);
			map.put("__show_offer", array.toString());
			map.put(Names.KEY_REQUEST_ID, requestId);
			Tracker.getInstance().event("_NEW_INNER_SHOW").params(map).send();
			
		} catch (Throwable t) {
			// A failure anywhere above, including while building the show event, closes the
			// activity.
			Tracker.getInstance().logError("UPInnerSingleExitAdActivity onCreate: " + t.getMessage());
			finish();
		}
	}
	
	private void initViews() {
		try {
			// Also called on a configuration change, so it rebuilds the layout, rebinds the click
			// listeners and picks the image again.
			setContentView(ResourceUtil.getResourceId(this, Names.TYPE_LAYOUT, "ad_activity_exit_single"));
			imageView = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_single_image"));
			moreButton = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_single_button_more"));
			yesButton = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_single_button_yes"));
			cancelButton = findViewById(ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_single_button_cancel"));

			imageView.setOnClickListener(this);
			moreButton.setOnClickListener(this);
			yesButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			// "l" selects the landscape image; any other value gets the portrait one.
			if (Orientation.getOrientation(this).equals("l")) {
				imageView.setImageBitmap(ad.getLandscapeBitmap());
			} else {
				imageView.setImageBitmap(ad.getPortraitBitmap());
			}

			if (showMore) {
				moreButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space, so the other buttons do not move.
				moreButton.setVisibility(View.INVISIBLE);
			}
		} catch (Throwable t) {
			Tracker.getInstance().logError("UPInnerSingleExitAdActivity layout: " + t.getMessage());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Each id is resolved by name on every click and compared with the clicked view's id.
		if (v.getId() == ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_single_image")) {
			// Same order as in the list adapter: report, open, notify, then the click event, which
			// here also carries the request id.
			ClickReporter.report(adInfo.trackingId);
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.clickUrl)));
			} catch (Throwable t) {
				Tracker.getInstance().logError("UPInnerSingleExitAdActivity open: " + t.getMessage());
			}
			if (listener != null) {
				listener.onAdClicked();
			}
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				if (affJson != null) {
					map.put(Names.KEY_AFF_JSON, URLEncoder.encode(affJson, Encoding.CHARSET));
				}
				map.put(Names.KEY_PLACEMENT, placement);
				map.put("__click_pkg", adInfo.packageName);
				map.put(Names.KEY_REQUEST_ID, requestId);
				Tracker.getInstance().event("_NEW_INNER_CLICK").params(map).send();
			} catch (Throwable t) {
				Tracker.getInstance().logError("UPInnerSingleExitAdActivity click: " + t.getMessage());
			}
		} else if (v.getId() == ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_single_button_more")) {
			// This activity stays open, so coming back from the app list shows the exit ad again.
			Intent intent = new Intent(this, UPAppsAdsActivity.class);
			startActivity(intent);
			if (listener != null) {
				listener.onMoreClicked();
			}
		} else if (v.getId() == ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_single_button_yes")) {
			if (listener != null) {
				listener.onYesClicked();
			}
			// onYesClicked runs first. Finishing then leads to onDestroy, which sends onAdClosed.
			finish();
		} else if (v.getId() == ResourceUtil.getResourceId(this, Names.TYPE_ID, "ad_inner_exit_single_button_cancel")) {
			if (listener != null) {
				listener.onCancelClicked();
			}
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only when the activity handles the change itself instead of being recreated.
		// Rebuilding makes the image match the new orientation.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			// Runs after yes, cancel, back and the error paths that call finish, each of which has
			// already sent its own callback.
			listener.onAdClosed();
		}
	}

	@Override
	public void onBackPressed() {
		if (listener != null) {
			// Back is reported as cancel before super closes the activity, which then ends in
			// onAdClosed.
			listener.onCancelClicked();
		}
		super.onBackPressed();
	}
}
