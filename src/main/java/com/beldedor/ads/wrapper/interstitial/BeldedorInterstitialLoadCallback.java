package com.beldedor.ads.wrapper.interstitial;

import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

/**
 * Old Beldedor name of {@link UPInterstitialLoadCallback}.
 */
@Deprecated
public interface BeldedorInterstitialLoadCallback extends UPInterstitialLoadCallback {
}
