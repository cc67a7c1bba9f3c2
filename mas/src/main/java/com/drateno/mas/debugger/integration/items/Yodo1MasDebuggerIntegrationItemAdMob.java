/*
 * Reports the Google Mobile Ads SDK. After the base constructor checks permissions and the Drateno
 * and AppLovin adapters, this class finds MobileAds by reflection, takes its version and derives
 * sdkStatus from the SDK's own initialization status map. A missing MobileAds class gives Null,
 * and any other reflective failure gives Uninitialized.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class Yodo1MasDebuggerIntegrationItemAdMob extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemAdMob(Context context) {
        super(context);

        // A missing class is logged and leads to a status of Null below.
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (clazz != null) {

            try {
                Method getVersionMethod = clazz.getMethod("getVersion");
                Object object = getVersionMethod.invoke(null);
                // The version is set before the status lookup, so a later failure still keeps it.
                super.sdkVersion = object.toString();


                // A null status object, a null map or a missing entry all count as Uninitialized.
                Method getInitializationStatusMethod = clazz.getMethod("getInitializationStatus");
                Object initializationStatus = getInitializationStatusMethod.invoke(null);

                if (initializationStatus != null) {
                    Method getAdapterStatusMapMethod = initializationStatus.getClass().getMethod("getAdapterStatusMap");
                    Map<String, Object> adapterStatusMap = (Map<String, Object>) getAdapterStatusMapMethod.invoke(initializationStatus);
                    if (adapterStatusMap != null) {
                        // The adapter map is keyed by class name, and the entry under MobileAds'
                        // own name, com.google.android.gms.ads.MobileAds, holds the SDK's state.
                        Object mobileAdsStatus = adapterStatusMap.get(clazz.getName());
                        if (mobileAdsStatus != null) {
                            Method getInitializationState = mobileAdsStatus.getClass().getMethod("getInitializationState");
                            Object status = getInitializationState.invoke(mobileAdsStatus);
                            // the state is an enum, so compare by its name
                            if ("READY".equals(String.valueOf(status))) {
                                super.sdkStatus = SdkStatus.Initialized;
                            } else {
                                super.sdkStatus = SdkStatus.Uninitialized;
                            }
                        } else {
                            super.sdkStatus = SdkStatus.Uninitialized;
                        }
                    } else {
                        super.sdkStatus = SdkStatus.Uninitialized;
                    }
                } else {
                    super.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // The class was found, so any reflective failure, such as a missing method, gives
                // Uninitialized rather than Null.
                super.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            super.sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Google AdMob";
    }

    /**
     * Adds ACCESS_NETWORK_STATE to the base INTERNET entry; the base constructor flags each one
     * against the manifest.
     */
    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        return permissions;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.admob.Yodo1MasAdMobAdapter";
    }

    /**
     * AppLovin's adapter for this network; the base constructor loads it and reads its version
     * through an AppLovinSdk instance.
     */
    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.GoogleMediationAdapter";
    }

    /**
     * Null because this report is for AdMob itself.
     */
    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.admob.AdMobAdapter";
    }


    /******************** CREATOR ********************/

    public static final Creator<Yodo1MasDebuggerIntegrationItemAdMob> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItemAdMob>() {

        @Override
        public Yodo1MasDebuggerIntegrationItemAdMob createFromParcel(Parcel parcel) {
            return new Yodo1MasDebuggerIntegrationItemAdMob(parcel);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemAdMob[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemAdMob[size];
        }
    };


    /**
     * Restores the base fields; the reflective probes do not run again.
     */
    public Yodo1MasDebuggerIntegrationItemAdMob(Parcel parcel) {
        super(parcel);
    }

}
