package com.up.ads.adapter.common;

/**
 * One entry of the config's "exit" list: which adapter type to show, and how.
 */
public class AdapterConfig {
    /**
     * Key of UPExitAd's adapters. It is empty when the config omits it.
     */
    public String id;
    public String type;
    public String placement;
    public String affJson;
    public boolean showMore;
    public int listNumber;

    public String getId() {
        return id;
    }
}
