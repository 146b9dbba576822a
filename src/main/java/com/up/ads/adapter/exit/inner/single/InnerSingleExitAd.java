/*
 * Loads one exit ad picked at random by weight from the SDK config, decodes its portrait and
 * landscape images from the file cache, and shows it in UPInnerSingleExitAdActivity. Each instance
 * registers itself in a static map under a random UUID. Only that id travels in the intent, and
 * the activity uses it to find the instance again. show() copies the loaded ad into the shown
 * fields and starts the activity, then loads the next ad. The activity reads the shown fields
 * through the getters, and the listener gets both load results and the activity's events.
 */
package com.up.ads.adapter.exit.inner.single;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.cache.FileCache;
import com.up.ads.common.util.Tracker;
import com.up.ads.core.config.SdkConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class InnerSingleExitAd {
	
	/**
	 * Maps an instance id to a weak reference, so being registered does not by itself keep an ad
	 * alive.
	 */
	private static HashMap<String, WeakReference<InnerSingleExitAd>> instances = new HashMap<String, WeakReference<InnerSingleExitAd>>();
	
	private WeakReference<Context> contextRef;
	
	private ExitAdListener listener;
	
	/**
	 * The current loaded ad and its two images, replaced by every load().
	 */
	private AdInfo adInfo;
	
	private Bitmap landscapeBitmap;
	
	private Bitmap portraitBitmap;
	
	/**
	 * A snapshot taken by show(). The activity reads it through the getters while load() replaces
	 * the fields above.
	 */
	private AdInfo shownAdInfo;
	
	private Bitmap shownLandscapeBitmap;
	
	private Bitmap shownPortraitBitmap;
	
	private boolean showMore;
	
	private String affJson;
	
	private String placement;
	
	private boolean loaded;
	
	private String id;
	
	public InnerSingleExitAd(Context context) {
		this.contextRef = new WeakReference<Context>(context);
		// This random id is sent to the activity as the "name" extra.
		id = UUID.randomUUID().toString();
		if (instances == null) {
			instances = new HashMap<String, WeakReference<InnerSingleExitAd>>();
		}
		instances.put(id, new WeakReference<InnerSingleExitAd>(this));
	}
	
	public static InnerSingleExitAd getInstance(String id) {
		InnerSingleExitAd result = null;
		try {
			// When the id has no entry, the dereference throws, which is logged, and null is
			// returned. Null also comes back when the instance has been collected.
			result = instances.get(id).get();
		} catch (Throwable t) {
			Tracker.getInstance().logError("InnerSingleExitAd newInstance: " + t.getMessage());
		}
		return result;
	}
	
	public void load() {
		// Reset first, so a load that fails or throws leaves the ad reported as not loaded.
		loaded = false;
		try {
			adInfo = getRandomAdInfo();
			if (adInfo != null) {
				File portraitFile = FileCache.getFile(adInfo.portraitKey);
				// decodeFile returns null for a file it cannot read or decode, which leads to the
				// failure branch below.
				portraitBitmap = BitmapFactory.decodeFile(portraitFile.getAbsolutePath());
				File landscapeFile = FileCache.getFile(adInfo.landscapeKey);
				landscapeBitmap = BitmapFactory.decodeFile(landscapeFile.getAbsolutePath());
			}
			// The ad and both images are all required. If either image is missing, the whole load
			// fails with code 0.
			if (adInfo == null || landscapeBitmap == null || portraitBitmap == null) {
				if (listener != null) {
					listener.onAdLoadFailed(0);
				}
			} else {
				if (listener != null) {
					loaded = true;
					listener.onAdLoaded();
				}
			}
		} catch (Throwable t) {
			Tracker.getInstance().logError("InnerSingleExitAd load: " + t.getMessage());
		}
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void show(String requestId) {
		// The activity reads the shown ad, which the load() below leaves as it is.
		shownAdInfo = adInfo;
		shownLandscapeBitmap = landscapeBitmap;
		shownPortraitBitmap = portraitBitmap;
		try {
			Intent intent = new Intent(contextRef.get(), UPInnerSingleExitAdActivity.class);
			// Lets startActivity work when the stored context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("name", id);
			intent.putExtra("showMore", showMore);
			intent.putExtra("affJson", affJson);
			intent.putExtra("placement", placement);
			intent.putExtra("requestId", requestId);
			contextRef.get().startActivity(intent);
		} catch (Throwable t) {
			Tracker.getInstance().logError("InnerSingleExitAd show: " + t.getMessage());
		}
		// Prepares the ad for the next show(). The listener hears this load's result right after
		// the current ad is launched.
		load();
	}
	
	public void setListener(ExitAdListener listener) {
		this.listener = listener;
	}
	
	public ExitAdListener getListener() {
		return listener;
	}
	
	public AdInfo getAdInfo() {
		return shownAdInfo;
	}
	
	public Bitmap getPortraitBitmap() {
		return shownPortraitBitmap;
	}
	
	public Bitmap getLandscapeBitmap() {
		return shownLandscapeBitmap;
	}
	
	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}
	
	public void setAffJson(String affJson) {
		this.affJson = affJson;
	}
	
	public void setPlacement(String placement) {
		this.placement = placement;
	}
	
	// Picks an ad at random, weighted by each ad's weight; falls back to the first ad.
	private AdInfo getRandomAdInfo() {
		ArrayList<AdInfo> adInfos = SdkConfig.getInstance().getAdInfos();
		if (adInfos == null || adInfos.isEmpty()) {
			return null;
		}
		try {
			int weightSum = 0;
			for (AdInfo adInfo : adInfos) {
				// Example: weights 2 and 3 give weightSum 5, so rand is in 0..4, and the running
				// totals are 2 and 5: 0..1 pick the first ad and 2..4 the second.
				weightSum += adInfo.weight;
			}
			int rand = 0;
			// When the weights sum to zero, nextInt cannot be called, so rand stays 0, no ad
			// matches and the first ad is chosen by the fallback.
			if (weightSum > 0) {
				Random random = new Random();
				// nextInt returns 0 to weightSum - 1, matching the running totals checked below.
				rand = random.nextInt(weightSum);
			}
			int progress = 0;
			for (AdInfo adInfo : adInfos) {
				progress += adInfo.weight;
				if (rand < progress) {
					return adInfo;
				}
			}
		} catch (Throwable t) {
			Tracker.getInstance().logError("InnerSingleExitAd getRandomAdInfo: " + t.getMessage());
		}
		// Reached when the weights sum to zero or less, when no running total passes rand, or when
		// the loop throws.
		return adInfos.get(0);
	}

}
