package com.up.ads.adapter.exit.inner.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.up.ads.core.config.SdkConfig;
import com.up.ads.cache.FileCache;
import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.common.util.Tracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Loads a weighted random list of ads with cached icons and opens them in the list exit activity.
 */
public class InnerListAd {
    /**
     * Instances are held weakly by id, so the activity finds one only while some other code keeps
     * it alive.
     */
    private static HashMap<String, WeakReference<InnerListAd>> adCache = new HashMap<>();

    private WeakReference<Context> contextRef;
    private ExitAdListener listener;
    private boolean loaded;
    private String instanceId;
    private boolean showMore;
    private int listNumber;

    private String affJson;
    private String placement;

    private ArrayList<AdInfo> candidates = new ArrayList<>();
    private ArrayList<AdInfo> loadedAds = new ArrayList<>();
    private ArrayList<AdInfo> shownAds = new ArrayList<>();
    private Map<String, Bitmap> bitmaps = new HashMap<>();

    public InnerListAd(Context ctx) {
        contextRef = new WeakReference<>(ctx);
        instanceId = UUID.randomUUID().toString();
        if (adCache == null) {
            adCache = new HashMap<>();
        }
        adCache.put(instanceId, new WeakReference<>(this));
    }

    public static InnerListAd findInstance(String name) {
        try {
            return adCache.get(name).get();
        } catch (Throwable e) {
            Tracker.getInstance().logError("InnerListExitAd newInstance: " + e.getMessage());
        }
        return null;
    }

    /**
     * Clears the ready flag first, so an empty source list leaves it false and fails with error
     * code 0.
     */
    public void loadAds() {
        loaded = false;

        ArrayList<AdInfo> srcList = SdkConfig.getInstance().getAdInfos();

        if (srcList == null || srcList.isEmpty()) {
            if (listener != null) {
                listener.onAdLoadFailed(0);
            }
            return;
        }

        try {
            candidates.clear();
            candidates.addAll(srcList);

            loadedAds.clear();

            // Picks up to listNumber distinct ads, removing each one from the candidates; zero or
            // negative gives none.
            for (int i = 0; i < listNumber; i++) {
                AdInfo innerAdInfo = pickRandomAd();
                if (innerAdInfo != null) {
                    candidates.remove(innerAdInfo);
                    loadedAds.add(innerAdInfo);
                }
            }

            // Ads whose icon is not in the file cache are dropped, so fewer than listNumber may
            // remain.
            if (loadedAds != null && !loadedAds.isEmpty()) {
                Iterator<AdInfo> iterator = loadedAds.iterator();
                while (iterator.hasNext()) {
                    AdInfo innerAdInfo = iterator.next();
                    File iconFile = FileCache.getFile(innerAdInfo.iconUrl);
                    Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                    if (bitmap != null) {
                        // Bitmaps are keyed by ad id and never cleared here, so icons from earlier
                        // loads remain.
                        bitmaps.put(innerAdInfo.id, bitmap);
                    } else {
                        // ads without a cached icon are dropped
                        iterator.remove();
                    }
                }
            }

            // Error code 0 means no ad with an icon survived.
            if (loadedAds == null || loadedAds.isEmpty()) {
                if (listener != null) {
                    listener.onAdLoadFailed(0);
                }
            } else {
                loaded = true;

                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        } catch (Throwable e) {
            Tracker.getInstance().logError("InnerListExitAd load: " + e.getMessage());
        }
    }

    public boolean isReady() {
        return loaded;
    }

    /**
     * The activity receives only the instance id, plus plain extras, and looks the instance up in
     * adCache.
     */
    public void show(String requestId) {
        shownAds = new ArrayList<>(loadedAds);
        try {
            Intent intent = new Intent(contextRef.get(), UPInnerListExitAdActivity.class);
            // NEW_TASK is needed because the stored context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", instanceId);
            intent.putExtra("showMore", showMore);
            intent.putExtra("affJson", affJson);
            intent.putExtra("placement", placement);
            intent.putExtra("requestId", requestId);
            contextRef.get().startActivity(intent);
        } catch (Throwable e) {
            Tracker.getInstance().logError("InnerListExitAd show: " + e.getMessage());
        }

        // Reloads right after showing; the activity reads the copy of the list taken above.
        loadAds();
    }

    public void setListener(ExitAdListener listener) {
        this.listener = listener;
    }

    public ExitAdListener getListener() {
        return listener;
    }

    public ArrayList<AdInfo> getAdInfos() {
        return shownAds;
    }

    public Map<String, Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setListNumber(int listNumber) {
        this.listNumber = listNumber;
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

    /**
     * Weighted pick over the remaining candidates; with total weight 0, no candidate matches and
     * the fallback picks the first candidate.
     */
    private AdInfo pickRandomAd() {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        try {
            int total = 0;
            for (AdInfo info : candidates) {
                total += info.weight;
            }

            int index = 0;
            if (total > 0) {
                Random random = new Random();
                index = random.nextInt(total);
            }

            total = 0;
            // weighted pick: first candidate whose cumulative weight exceeds index
            for (AdInfo info : candidates) {
                total += info.weight;
                // Uses <, so with weights 2 and 3 (total 5), indices 0–1 pick the first and 2–4
                // the second.
                if (index < total) {
                    return info;
                }
            }
        } catch (Throwable e) {
            Tracker.getInstance().logError("InnerListExitAd getRandomAdInfo: " + e.getMessage());
        }

        // Fallback when weights are negative or the loop fails.
        return candidates.get(0);
    }
}
