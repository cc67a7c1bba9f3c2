/*
 * Callback contract that passes a displayed MAX ad together with its ad type.
 */
package com.drateno.mas.mediation.applovin;

import com.applovin.mediation.MaxAd;
import com.drateno.mas.Yodo1Mas;

public interface Yodo1MasMaxAdRecordListener {

    /**
     * Invoked with the ad's type and its MAX ad object.
     */
    void onAdDisplayed(Yodo1Mas.AdType adType, MaxAd ad);
}
