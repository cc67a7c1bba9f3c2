/*
 * Reports the UC network to the mediation debugger without touching the UC SDK. The status comes
 * solely from Yodo1MasHelper's init flag, so it is never Null, and the version is read through
 * Yodo1MasUtils from the Drateno UC adapter's BuildConfig. No permissions are added and only a
 * Drateno adapter name is given.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemUc extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Restores the item from a Parcel without recomputing status or version.
     */
    public Yodo1MasDebuggerIntegrationItemUc(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUc> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUc>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemUc createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemUc(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemUc[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemUc[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemUc(Context context) {
        super(context);

        // No presence check comes first, so the status reflects only the mediation layer's
        // initialization.
        if (Yodo1MasHelper.getInstance().isInit()) {
            super.sdkStatus = SdkStatus.Initialized;
        } else {
            super.sdkStatus = SdkStatus.Uninitialized;
        }
        // The version is read from the Drateno UC adapter module's BuildConfig, not from the UC SDK.
        // A missing or unreadable BuildConfig shows up only in this value.
        super.sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.uc.BuildConfig");

    }

    @Override
    public String getNetworkName() {
        return "uc";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.uc.Yodo1MasUcAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Null for AppLovin, AdMob and ironSource, as this item names only the Drateno adapter.
        return null;
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }
}
