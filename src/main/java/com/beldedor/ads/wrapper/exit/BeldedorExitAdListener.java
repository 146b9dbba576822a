package com.beldedor.ads.wrapper.exit;

import com.up.ads.wrapper.exit.UPExitAdListener;

/**
 * Old Beldedor name of {@link UPExitAdListener}.
 */
@Deprecated
public interface BeldedorExitAdListener extends UPExitAdListener {
}
