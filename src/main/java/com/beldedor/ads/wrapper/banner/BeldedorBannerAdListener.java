package com.beldedor.ads.wrapper.banner;

import com.up.ads.wrapper.banner.UPBannerAdListener;

/**
 * Old Beldedor name of {@link UPBannerAdListener}.
 */
@Deprecated
public interface BeldedorBannerAdListener extends UPBannerAdListener {
}
