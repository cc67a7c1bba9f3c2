/*
 * Describes the Kidoz network for the integration debugger: its name, the adapter class names for
 * each mediation platform (none for AdMob or ironSource), and an SDK status and version read by
 * reflection. Because of the reflection, the code runs whether or not the Kidoz SDK is bundled.
 * Instances can also be rebuilt from a Parcel through CREATOR.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

public class Yodo1MasDebuggerIntegrationItemKidoz extends Yodo1MasDebuggerIntegrationItem {

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemKidoz> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemKidoz>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemKidoz createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemKidoz(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemKidoz[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemKidoz[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemKidoz(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "Kidoz";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.kidoz.Yodo1MasKidozAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.KidozMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    public Yodo1MasDebuggerIntegrationItemKidoz(Context context) {
        super(context);

        // A failed lookup leaves the class null, which marks the SDK as absent below and leaves
        // sdkVersion unset.
        Class<?> kidozSdkClass = null;
        try {
            kidozSdkClass = Class.forName("com.kidoz.sdk.api.KidozSDK");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (kidozSdkClass != null) {
            try {
                // The status reflects whether the mediation helper has been initialised, not Kidoz
                // itself. The version comes from the static getSDKVersion method, which is why
                // invoke receives null as its target. If reflection fails here, the status already
                // set is kept.
                this.sdkStatus = Yodo1MasHelper.getInstance().isInit() ? SdkStatus.Initialized : SdkStatus.Uninitialized;
                this.sdkVersion = (String) kidozSdkClass.getMethod("getSDKVersion").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }
}
