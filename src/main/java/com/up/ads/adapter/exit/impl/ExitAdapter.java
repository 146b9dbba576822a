package com.up.ads.adapter.exit.impl;

import com.up.ads.adapter.Adapter;
import com.up.ads.adapter.exit.ExitListener;

/**
 * An exit ad adapter, with the listener that gets its events once it is on screen.
 */
public abstract class ExitAdapter extends Adapter {
    /**
     * Null until set. UPExitAd sets it right after the config.
     */
    protected ExitListener listener;

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }
}
