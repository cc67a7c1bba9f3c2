/*
 * Uses reflection to find the Google Mobile Ads MobileAds class, then reads its version and works
 * out whether the SDK itself is ready. The status check follows a chain: getInitializationStatus,
 * then getAdapterStatusMap, then the entry keyed by MobileAds' own class name, then
 * getInitializationState. The result is compared by name with READY. Any null link, missing method
 * or exception along the chain gives Uninitialized, and a missing class gives Null. Only the
 * adapterNameOfApplovin method returns a class name. The Parcel constructor and CREATOR restore
 * the item without checking again.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class Yodo1MasDebuggerIntegrationItemGoogleAdManager extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemGoogleAdManager(Context context) {
        super(context);
        Class<?> clazz = null;

        try {
            clazz = Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            try {
                Method method = clazz.getMethod("getVersion");
                Object object = method.invoke(null);
                // The version is converted with toString rather than cast, so a non-String version
                // object is accepted. It is stored before the status chain runs, so a later
                // failure in that chain keeps the version that was already read.
                sdkVersion = object.toString();

                // This can return null if the SDK has not started initializing. That case is
                // handled by the else branch below, which gives Uninitialized.
                method = clazz.getMethod("getInitializationStatus");
                object = method.invoke(null);
                if (object != null) {
                    method = object.getClass().getMethod("getAdapterStatusMap");
                    Object statusMap = method.invoke(object);
                    // The instanceof check keeps the cast below from throwing when the result is
                    // not a Map. Only get is called, so a key of a different type just returns
                    // null.
                    if (statusMap instanceof Map) {
                        Map<String, ?> map = (Map<String, ?>) statusMap;
                        // The map is keyed by fully qualified adapter class name, and the SDK
                        // records itself under its own name. So the key here is the result of
                        // clazz.getName(), for example com.google.android.gms.ads.MobileAds.
                        Object mobileAdsStatus = map.get(clazz.getName());
                        if (mobileAdsStatus != null) {
                            // getInitializationState is looked up on the entry's runtime class,
                            // because its type is not visible at compile time.
                            method = mobileAdsStatus.getClass().getMethod("getInitializationState");
                            Object state = method.invoke(mobileAdsStatus);
                            // the state is returned as an enum, compare by its name
                            if ("READY".equals(String.valueOf(state))) {
                                sdkStatus = SdkStatus.Initialized;
                            } else {
                                sdkStatus = SdkStatus.Uninitialized;
                            }
                        } else {
                            sdkStatus = SdkStatus.Uninitialized;
                        }
                    } else {
                        sdkStatus = SdkStatus.Uninitialized;
                    }
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // A failure anywhere in the chain, including a null version result, is shown as
                // Uninitialized. sdkVersion keeps whatever value had been stored before the
                // failure.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> list = super.permissions();
        list.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return list;
    }

    @Override
    public String getNetworkName() {
        return "GoogleAdManager";
    }

    @Override
    public String adapterNameOfDrateno() {
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    /**
     * Restores the item through the base class. The reflective chain does not run again.
     */
    public Yodo1MasDebuggerIntegrationItemGoogleAdManager(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemGoogleAdManager> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemGoogleAdManager>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemGoogleAdManager createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemGoogleAdManager(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemGoogleAdManager[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemGoogleAdManager[size];
        }
    };

}
