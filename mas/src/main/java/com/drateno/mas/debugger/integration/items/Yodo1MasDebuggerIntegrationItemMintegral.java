/*
 * Reports Mintegral's presence, initialization and version to the mediation debugger. Presence is
 * tested through MBridgeSDKFactory by reflection, and initialization by comparing the string form
 * of the SDK object's getStatus result with "COMPLETED". The version is first read from
 * MBConfiguration.SDK_VERSION through the inherited getSDKVersion helper. It is then replaced by
 * the Drateno adapter's BuildConfig version when Yodo1MasUtils returns one. Only Drateno and
 * AppLovin adapter names are reported.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Debugger entry for Mintegral. The SDK is probed through the MBridge classes, and the version is
 * read from the Drateno Mintegral adapter's BuildConfig, or from the SDK when that is absent.
 */
public class Yodo1MasDebuggerIntegrationItemMintegral extends Yodo1MasDebuggerIntegrationItem {
    /**
     * Restores the item from a Parcel without probing the SDK again.
     */
    public Yodo1MasDebuggerIntegrationItemMintegral(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMintegral> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMintegral>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMintegral createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMintegral(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMintegral[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMintegral[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMintegral(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.mbridge.msdk.out.MBridgeSDKFactory");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            try {
                Method getMBridgeSDK = clazz.getMethod("getMBridgeSDK");
                // Returns the SDK object, whose runtime class is then searched for getStatus, so
                // no Mintegral type is referenced at compile time.
                Object mbsdk = getMBridgeSDK.invoke(null);

                Method mbsdkGetStatus = mbsdk.getClass().getMethod("getStatus");
                Object status = mbsdkGetStatus.invoke(mbsdk);

                // Comparing toString lets the status be matched without loading its type; a null
                // status counts as Uninitialized.
                if (status != null && "COMPLETED".equals(status.toString())) {
                    super.sdkStatus = SdkStatus.Initialized;
                } else {
                    super.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // Any reflection failure, including a null SDK object failing at getClass, ends as
                // Uninitialized.
                e.printStackTrace();
                super.sdkStatus = SdkStatus.Uninitialized;
            }

        } else {
            super.sdkStatus = SdkStatus.Null;
        }

        // Runs regardless of the status branch, so a version is attempted even when the factory
        // class is missing.
        super.sdkVersion = getSDKVersion("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION");
        String version = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.mintegral.BuildConfig");
        // Without the adapter's build info the version read from the SDK stays.
        if (version != null) {
            super.sdkVersion = version;
        }
        // Drop the "MAL_" prefix from the reported version
        if(version != null && super.sdkVersion.startsWith("MAL_")) {
            // Here version and sdkVersion are the same value, so the check only ever applies to
            // the adapter value. replace removes every "MAL_" occurrence, e.g. "MAL_16.5.1"
            // becomes "16.5.1", while a "MAL_" in the SDK-read version stays.
            super.sdkVersion = super.sdkVersion.replace("MAL_", "");
        }
    }

    @Override
    public String getNetworkName() {
        return "Mintegral";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> retList = super.permissions();
        retList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return retList;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.mintegral.Yodo1MasMintegralAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MintegralMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // Null for AdMob and ironSource; only Drateno and AppLovin names are given.
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }
}
