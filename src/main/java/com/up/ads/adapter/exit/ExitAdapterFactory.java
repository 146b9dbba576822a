package com.up.ads.adapter.exit;

import android.content.Context;

import com.up.ads.adapter.Adapter;
import com.up.ads.adapter.exit.impl.InnerListExitAdapter;
import com.up.ads.adapter.exit.impl.InnerSingleExitAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AdapterFactory;

/**
 * Maps an exit ad type name to its adapter singleton; any other type name yields null, so callers
 * must handle a null return.
 */
public class ExitAdapterFactory extends AdapterFactory {
    @Override
    public Adapter createAdapter(Context context, String type) {
        // Throws NullPointerException when type is null, since equals is called on it.
        if (type.equals(AdType.EXIT_INNER_SINGLE.getName())) {
            return InnerSingleExitAdapter.getInstance();
        } else if (type.equals(AdType.EXIT_INNER_LIST.getName())) {
            return InnerListExitAdapter.getInstance();
        }
        return null;
    }
}
