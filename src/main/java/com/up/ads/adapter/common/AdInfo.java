package com.up.ads.adapter.common;

/**
 * One house ad of the config's "ads" list. The icon, portrait and landscape fields hold the image
 * urls, which are the keys of the cached files.
 */
public class AdInfo {
    public String id;
    public String title;
    public String description;
    public String packageName;
    public String iconUrl;
    /**
     * Null when the config omits it, which skips caching.
     */
    public String portraitKey;
    public String landscapeKey;
    public String clickUrl;
    public String trackingId;
    /**
     * Zero when the config gives none.
     */
    public int weight;
}
