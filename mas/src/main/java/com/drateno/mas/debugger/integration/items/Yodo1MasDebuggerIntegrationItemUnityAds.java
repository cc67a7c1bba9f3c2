/*
 * Reports Unity Ads to the mediation debugger by probing com.unity3d.ads.UnityAds through
 * reflection. If the class is found, the static isInitialized result sets Initialized or
 * Uninitialized and the static getVersion fills sdkVersion; if not, the status is Null. The
 * overrides give the display name, the network-state permission added to the base list, and a
 * class name from each of the four adapter-name methods.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemUnityAds extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Restores the item from a Parcel without probing the SDK again.
     */
    public Yodo1MasDebuggerIntegrationItemUnityAds(Parcel in) {
        super(in);
    }

    /**
     * Required by Android's Parcelable contract to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUnityAds> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUnityAds>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemUnityAds createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemUnityAds(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemUnityAds[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemUnityAds[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemUnityAds(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            // A ClassNotFoundException is printed and leaves clazz null, selecting the Null
            // status.
            clazz = Class.forName("com.unity3d.ads.UnityAds");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            try {
                Method isInitialized = clazz.getMethod("isInitialized");

                // A null return is treated the same as false.
                Boolean status = (Boolean) isInitialized.invoke(null);
                if (Boolean.TRUE.equals(status)) {
                    super.sdkStatus = SdkStatus.Initialized;
                } else {
                    super.sdkStatus = SdkStatus.Uninitialized;
                }

                Method getVersion = clazz.getMethod("getVersion");
                super.sdkVersion = (String) getVersion.invoke(null);
            } catch (Exception e) {
                // Any failure, including one from getVersion after isInitialized returned true,
                // leaves the status Uninitialized and sdkVersion unchanged.
                e.printStackTrace();
                super.sdkStatus = SdkStatus.Uninitialized;
            }

        } else {
            super.sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Unity Ads";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> retList = super.permissions();
        retList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return retList;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.unityads.Yodo1MasUnityAdsAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.UnityAdsMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.unity.UnityAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.unityads.UnityAdsAdapter";
    }

}
