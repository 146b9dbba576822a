package com.beldedor.ads.wrapper.interstitial;

import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;

/**
 * Old Beldedor name of {@link UPInterstitialAdListener}.
 */
@Deprecated
public interface BeldedorInterstitialAdListener extends UPInterstitialAdListener {
}
