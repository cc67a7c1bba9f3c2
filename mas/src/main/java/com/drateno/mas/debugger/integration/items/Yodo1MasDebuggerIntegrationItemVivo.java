package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

/**
 * Debugger entry for vivo. The SDK status is taken from the Drateno helper and not from a probe of
 * the vivo SDK.
 */
public class Yodo1MasDebuggerIntegrationItemVivo extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Objects rebuilt from a Parcel go through super(in), so no status check or version lookup
     * runs again on unparcel.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemVivo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemVivo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemVivo createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemVivo(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemVivo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemVivo[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemVivo(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemVivo(Context context) {
        super(context);

        // sdk status
        if (Yodo1MasHelper.getInstance().isInit()) {
            // This follows the helper's init flag only, so vivo never reports SdkStatus.Null even
            // when its SDK is absent.
            sdkStatus = SdkStatus.Initialized;
        } else {
            sdkStatus = SdkStatus.Uninitialized;
        }

        // sdk version
        sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.vivo.BuildConfig");

    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.vivo.Yodo1MasVivoAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Only a Drateno adapter name is given for vivo; the other three mediators return null.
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
