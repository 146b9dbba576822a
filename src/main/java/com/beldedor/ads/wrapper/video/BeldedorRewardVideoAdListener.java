package com.beldedor.ads.wrapper.video;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;

/**
 * Old Beldedor name of {@link UPRewardVideoAdListener}.
 */
@Deprecated
public interface BeldedorRewardVideoAdListener extends UPRewardVideoAdListener {
}
