/*
 * Maps the Beldedor zone enum onto the UP zone enum and starts the UP SDK with the result. The
 * class keeps no state of its own.
 */
package com.beldedor.ads;

import android.content.Context;

import com.up.ads.UPAdsSdk;

/**
 * Kept so callers of the old Beldedor names still compile; every call goes through to UPAdsSdk.
 */
@Deprecated
public class BeldedorAdsSdk extends UPAdsSdk {

    public enum BeldedorAdsGlobalZone {
        BeldedorAdsGlobalZoneForeign,
        BeldedorAdsGlobalZoneDomestic,
        BeldedorAdsGlobalZoneAuto
    }

    /**
     * Foreign and Domestic map one to one. Any other value, including BeldedorAdsGlobalZoneAuto
     * and null, falls to the else branch and starts the SDK with UPAdsGlobalZoneAuto.
     */
    public static void init(Context context, BeldedorAdsGlobalZone avidZone) {
        if (avidZone == BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneForeign) {
            UPAdsSdk.init(context, UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        } else if (avidZone == BeldedorAdsGlobalZone.BeldedorAdsGlobalZoneDomestic) {
            UPAdsSdk.init(context, UPAdsGlobalZone.UPAdsGlobalZoneDomestic);
        } else {
            UPAdsSdk.init(context, UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        }
    }
}
