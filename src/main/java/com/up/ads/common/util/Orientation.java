package com.up.ads.common.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The screen orientation as the exit ads name it: "l" for landscape, "p" otherwise.
 */
public class Orientation {

    public static String getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Square and undefined orientations count as portrait.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }
}
