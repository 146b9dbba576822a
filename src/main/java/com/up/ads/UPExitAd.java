package com.up.ads;

import android.content.Context;

import com.up.ads.adapter.Adapter;
import com.up.ads.adapter.common.AdapterConfig;
import com.up.ads.adapter.exit.ExitAdapterFactory;
import com.up.ads.adapter.exit.ExitListener;
import com.up.ads.adapter.exit.impl.ExitAdapter;
import com.up.ads.core.callback.LoadCallback;
import com.up.ads.core.config.SdkConfig;
import com.up.ads.core.util.Logger;
import com.up.ads.wrapper.exit.UPExitAdListener;

import java.util.HashMap;

/**
 * The exit ad: one adapter per exit config of the SDK config, shown when the user leaves the app.
 */
public class UPExitAd {
    private final Context context;
    private final ExitAdapterFactory factory = new ExitAdapterFactory();
    /**
     * Adapters by config id, so a config kept across config reloads reuses its adapter.
     */
    private final HashMap<String, Adapter> adapters = new HashMap<>();
    private UPExitAdListener exitAdListener;

    /**
     * Forwards to whichever listener is set when the event comes. Events before one is set are
     * dropped. Closing is not reported.
     */
    private final ExitListener exitListener = new ExitListener() {
        @Override
        public void onAdShown() {
            if (exitAdListener != null) {
                exitAdListener.onDisplayed();
            }
        }

        @Override
        public void onMoreClicked() {
            if (exitAdListener != null) {
                exitAdListener.onClickedMore();
            }
        }

        @Override
        public void onYesClicked() {
            if (exitAdListener != null) {
                exitAdListener.onExit();
            }
        }

        @Override
        public void onCancelClicked() {
            if (exitAdListener != null) {
                exitAdListener.onCancel();
            }
        }

        @Override
        public void onAdClicked() {
            if (exitAdListener != null) {
                exitAdListener.onClicked();
            }
        }

        @Override
        public void onAdClosed() {
        }
    };

    /**
     * Results are only logged. Readiness is learned through isReady.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onLoaded(String id) {
            Logger.log("UPExitAd loaded: " + id);
        }

        @Override
        public void onFailed(String id, String message) {
            Logger.error("UPExitAd " + id + ": " + message);
        }
    };

    public UPExitAd(Context context) {
        this.context = context;
        // The configs may still be empty here if the fetch has not ended. Each isReady call tries
        // again.
        loadAdapters();
    }

    public void setUpExitAdListener(UPExitAdListener listener) {
        exitAdListener = listener;
    }

    /**
     * Loads what is not loaded yet of the current config first.
     */
    public boolean isReady() {
        loadAdapters();
        return findReady() != null;
    }

    /**
     * Shows the first ready adapter of the current config; does nothing when none is ready.
     */
    public void show() {
        Adapter adapter = findReady();
        if (adapter != null) {
            adapter.show();
        }
    }

    private void loadAdapters() {
        for (AdapterConfig config : SdkConfig.getInstance().getExitConfigs()) {
            Adapter adapter = adapters.get(config.getId());
            if (adapter == null) {
                // A type the factory does not know is skipped and logged again on every later
                // call.
                adapter = factory.createAdapter(context, config.type);
                if (adapter == null) {
                    Logger.error("UPExitAd: unknown exit type " + config.type);
                    continue;
                }
                adapter.setConfig(config);
                ((ExitAdapter) adapter).setListener(exitListener);
                adapters.put(config.getId(), adapter);
            }
            // Every call asks again for a load of each adapter that is not ready.
            if (!adapter.isReady()) {
                adapter.load(loadCallback);
            }
        }
    }

    private Adapter findReady() {
        // The order of the current config sets priority. Adapters of configs no longer listed stay
        // in the map but are never shown.
        for (AdapterConfig config : SdkConfig.getInstance().getExitConfigs()) {
            Adapter adapter = adapters.get(config.getId());
            if (adapter != null && adapter.isReady()) {
                return adapter;
            }
        }
        return null;
    }
}
