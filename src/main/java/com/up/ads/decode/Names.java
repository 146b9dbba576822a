package com.up.ads.decode;

/**
 * Resource types looked up by name, and the keys of tracked params.
 */
public class Names {
    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_ID = "id";

    /**
     * Tracked param keys start with two underscores, like __user_id and __tracking_id.
     */
    public static final String KEY_APP_KEY = "__app_key";
    public static final String KEY_AFF_JSON = "__aff_json";
    public static final String KEY_PLACEMENT = "__placement";
    public static final String KEY_REQUEST_ID = "__request_id";
}
