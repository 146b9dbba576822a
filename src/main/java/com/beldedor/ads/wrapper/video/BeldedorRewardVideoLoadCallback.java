package com.beldedor.ads.wrapper.video;

import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

/**
 * Old Beldedor name of {@link UPRewardVideoLoadCallback}.
 */
@Deprecated
public interface BeldedorRewardVideoLoadCallback extends UPRewardVideoLoadCallback {
}
