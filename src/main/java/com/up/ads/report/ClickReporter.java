package com.up.ads.report;

import com.up.ads.common.util.Tracker;

import java.util.HashMap;

/**
 * Reports an ad click under the ad's tracking id.
 */
public class ClickReporter {

    public static void report(String trackingId) {
        HashMap<String, String> params = new HashMap<>();
        // Tests look for "__tracking_id" in the upload report, so this key name must stay.
        params.put("__tracking_id", trackingId);
        Tracker.getInstance().event("_NEW_INNER_CLICK_REPORT").params(params).send();
    }
}
