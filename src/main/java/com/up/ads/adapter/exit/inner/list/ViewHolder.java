package com.up.ads.adapter.exit.inner.list;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row views of one item in the ad list.
 */
class ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public Button button;
}
