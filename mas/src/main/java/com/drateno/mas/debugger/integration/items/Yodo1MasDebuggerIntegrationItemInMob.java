/*
 * Describes InMobi for the mediation debugger. The Context constructor finds the InMobi SDK class
 * by reflection, so nothing here links to InMobi at compile time, and it records the SDK's
 * initialization state and version in the inherited sdkStatus and sdkVersion fields. The overrides
 * then report a display name, the three permissions InMobi adds to the base list, and an adapter
 * class name for each of the four mediation layers.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemInMob extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Skips the reflection probing; the item's state is whatever super(in) restores from the
     * Parcel.
     */
    public Yodo1MasDebuggerIntegrationItemInMob(Parcel in) {
        super(in);
    }

    /**
     * Android looks up this static field to recreate the item from a Parcel.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemInMob> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemInMob>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemInMob createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemInMob(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemInMob[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemInMob[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemInMob(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            // A ClassNotFoundException here is printed and leaves clazz null, which selects the
            // Null status below.
            clazz = Class.forName("com.inmobi.sdk.InMobiSdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            try {
                Method isSDKInitialized = clazz.getMethod("isSDKInitialized");

                // The static method is invoked with a null receiver; Boolean.TRUE.equals treats a
                // null result the same as false.
                Boolean status = (Boolean) isSDKInitialized.invoke(null);
                if (Boolean.TRUE.equals(status)) {
                    super.sdkStatus = SdkStatus.Initialized;
                } else {
                    super.sdkStatus = SdkStatus.Uninitialized;
                }

                Method getVersion = clazz.getMethod("getVersion");
                super.sdkVersion = (String) getVersion.invoke(null);
            } catch (Exception e) {
                super.sdkStatus = SdkStatus.Uninitialized;
            }

        } else {
            super.sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "InMob";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> retList = super.permissions();
        retList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        retList.add(new Yodo1MasDebuggerIntegrationItemPermission("CHANGE_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE"));
        retList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE"));
        return retList;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.inmobi.Yodo1MasInMobiAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.InMobiMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.inmobi.InMobiAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.inmobi.InMobiAdapter";
    }
}
