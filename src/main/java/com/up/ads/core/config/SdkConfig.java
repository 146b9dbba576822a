package com.up.ads.core.config;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdapterConfig;
import com.up.ads.cache.FileCache;
import com.up.ads.common.util.ResourceUtil;
import com.up.ads.constants.Encoding;
import com.up.ads.core.util.Logger;
import com.up.ads.decode.Names;
import com.up.ads.tool.http.UrlQuery;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SDK config fetched from the server: the app title, the "more apps" base url, the exit ad
 * configs and the house ads, whose images are cached before the ads are published. The app key
 * and the server url are the app's string resources ad_sdk_app_key and ad_sdk_server_url.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    /**
     * Volatile because load publishes from its own thread while ads read from other threads.
     */
    private volatile String appTitle;
    private volatile String baseUrl;
    /**
     * Starts empty and is never set to null, so callers can iterate before the first load.
     */
    private volatile ArrayList<AdapterConfig> exitConfigs = new ArrayList<>();
    private volatile ArrayList<AdInfo> adInfos = new ArrayList<>();

    public static SdkConfig getInstance() {
        return instance;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Handed out as is. A reload swaps in a new list rather than changing this one, so a caller
     * iterating it is not disturbed.
     */
    public ArrayList<AdapterConfig> getExitConfigs() {
        return exitConfigs;
    }

    public ArrayList<AdInfo> getAdInfos() {
        return adInfos;
    }

    public String getAppKey() {
        return getSetting("ad_sdk_app_key");
    }

    public String getServerUrl() {
        return getSetting("ad_sdk_server_url");
    }

    private static String getSetting(String name) {
        Context context = UPAdsSdk.getContext();
        // Needs init first. A missing resource gives id 0, and getString then throws.
        return context.getString(ResourceUtil.getResourceId(context, "string", name));
    }

    /**
     * Fetches the config of the app key and zone, caches the ads' images, then publishes it all.
     * A failure keeps the config held before.
     */
    public void load(UPAdsSdk.UPAdsGlobalZone zone) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(Names.KEY_APP_KEY, getAppKey());
            // The enum constant's name is sent, so renaming a zone changes the request.
            params.put("__zone", zone.name());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The server url must end in a slash, because "config" is appended directly.
            download(new UrlQuery().addParams(params).appendToUrl(getServerUrl() + "config"), body);
            JSONObject json = new JSONObject(body.toString(Encoding.CHARSET));

            ArrayList<AdapterConfig> exits = new ArrayList<>();
            JSONArray exitArray = json.optJSONArray("exit");
            // A missing list gives an empty one, so a config without exits clears them.
            for (int i = 0; exitArray != null && i < exitArray.length(); i++) {
                // An entry that is not an object throws, and the whole load is dropped.
                JSONObject item = exitArray.getJSONObject(i);
                AdapterConfig config = new AdapterConfig();
                // optString gives an empty string for a missing key. The entries with a null
                // default stay null, so absent values can be told apart.
                config.id = item.optString("id");
                config.type = item.optString("type");
                config.placement = item.optString("placement", null);
                config.affJson = item.optString("aff_json", null);
                config.showMore = item.optBoolean("show_more");
                config.listNumber = item.optInt("list_number");
                exits.add(config);
            }

            ArrayList<AdInfo> ads = new ArrayList<>();
            JSONArray adArray = json.optJSONArray("ads");
            for (int i = 0; adArray != null && i < adArray.length(); i++) {
                JSONObject item = adArray.getJSONObject(i);
                AdInfo ad = new AdInfo();
                ad.id = item.optString("id");
                ad.title = item.optString("title");
                ad.description = item.optString("description");
                ad.packageName = item.optString("package");
                ad.iconUrl = item.optString("icon", null);
                ad.portraitKey = item.optString("portrait", null);
                ad.landscapeKey = item.optString("landscape", null);
                ad.clickUrl = item.optString("click_url");
                ad.trackingId = item.optString("tracking_id");
                ad.weight = item.optInt("weight");
                // A failed image is only logged. The ad is still kept, without its file.
                cacheImage(ad.iconUrl);
                cacheImage(ad.portraitKey);
                cacheImage(ad.landscapeKey);
                ads.add(ad);
            }

            // Published only once everything has parsed, but each field on its own. Between these
            // writes a reader can see the new exits with the old ads.
            appTitle = json.optString("app_title");
            baseUrl = json.optString("base_url");
            exitConfigs = exits;
            adInfos = ads;
        } catch (Throwable e) {
            Logger.error("SdkConfig load: " + e.getMessage());
        }
    }

    /**
     * Downloads an image not cached yet; on a failure no file is left behind.
     */
    private static void cacheImage(String url) {
        // Null or empty means the ad has no such image.
        if (url == null || url.isEmpty()) {
            return;
        }
        File file = FileCache.getFile(url);
        // An existing file is complete, since it only appears through the rename below.
        if (file.exists()) {
            return;
        }
        // Downloaded to a side file so a partial download never sits under the final name.
        File part = new File(file.getPath() + ".part");
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                download(url, out);
            } finally {
                // Closed before the rename so all bytes are written out.
                out.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
        } catch (Throwable e) {
            // Removes the partial file so the next load tries again.
            part.delete();
            Logger.error("SdkConfig image " + url + ": " + e.getMessage());
        }
    }

    private static void download(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any code outside 2xx is refused before the body is read.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the stream. The loop also stops on 0.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
