package com.up.ads.adapter.common;

import android.content.Context;

import com.up.ads.adapter.Adapter;

/**
 * Makes the adapter of a type name, or null for a type it does not know.
 */
public abstract class AdapterFactory {

    /**
     * Callers skip a null result rather than failing.
     */
    public abstract Adapter createAdapter(Context context, String type);
}
