/*
 * Reports Pangle to the mediation debugger by probing the PAGSdk class through reflection. When
 * the class is found, its static isInitSuccess result sets Initialized or Uninitialized, and its
 * static getSDKVersion fills sdkVersion; when it is not found, the status is Null. The overrides
 * give the display name, two permissions added to the base list, and adapter class names for
 * Drateno, AppLovin and ironSource, with none for AdMob.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemPangle extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Restores the item from a Parcel without probing the SDK again.
     */
    public Yodo1MasDebuggerIntegrationItemPangle(Parcel in) {
        super(in);
    }

    /**
     * Required by Android's Parcelable contract to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPangle> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPangle>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemPangle createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemPangle(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemPangle[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemPangle[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemPangle(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            // A ClassNotFoundException is printed and leaves clazz null, which selects the Null
            // status below.
            clazz = Class.forName("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            try {
                Method isInitSuccess = clazz.getMethod("isInitSuccess");

                // Only a non-null TRUE counts as initialized; null or false gives Uninitialized.
                Boolean status = (Boolean) isInitSuccess.invoke(null);
                if (Boolean.TRUE.equals(status)) {
                    super.sdkStatus = SdkStatus.Initialized;
                } else {
                    super.sdkStatus = SdkStatus.Uninitialized;
                }

                Method getSDKVersion = clazz.getMethod("getSDKVersion");
                super.sdkVersion = (String) getSDKVersion.invoke(null);
            } catch (Exception e) {
                // This also catches a getSDKVersion failure after isInitSuccess returned true,
                // which downgrades the status to Uninitialized and leaves sdkVersion unchanged.
                e.printStackTrace();
                super.sdkStatus = SdkStatus.Uninitialized;
            }

        } else {
            super.sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Pangle";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> retList = super.permissions();
        retList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        retList.add(new Yodo1MasDebuggerIntegrationItemPermission("WAKE_LOCK", "android.permission.WAKE_LOCK"));
        return retList;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.pangle.Yodo1MasPangleAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.ByteDanceMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.pangle.PangleAdapter";
    }
}
