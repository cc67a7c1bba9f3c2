package com.drateno.mas.utils;

import android.text.TextUtils;

import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

public class Yodo1MasAdUtil {

    /**
     * A placement is rtcb when it is a client bidding placement with no price set.
     */
    public static boolean isRtcbPlacement(Yodo1MasAdapterBase.AdId adId) {
        // A null adId or a non-placement object gives false. price_type must match exactly, case
        // included, and price must be exactly 0.
        if (adId != null && adId.object instanceof Yodo1MasNetworkPlacement) {
            Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) adId.object;
            if (TextUtils.equals("client bidding", placement.price_type) && placement.price == 0) {
                return true;
            }
        }
        return false;
    }
}
