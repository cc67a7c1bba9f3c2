/*
 * Uses the same reflective check as the other items. It finds the SDK entry class by name, calls
 * its static isInitialized for the status and its static getSDKVersionName for the version, and
 * writes both into the inherited fields. If the class is absent, the status is Null and no version
 * is read. The adapter methods return fixed class names, with null for platforms that have no
 * adapter here. The Parcel constructor and CREATOR restore a built item without checking again.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemBigo extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemBigo(Context context) {
        super(context);
        Class<?> clazz = null;
        try {
            clazz = Class.forName("sg.bigo.ads.BigoAdSdk");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            //检查SDK初始化状态
            try {
                Method method = clazz.getMethod("isInitialized");
                Object object = method.invoke(null);
                // Counts a null result as not initialized. Unboxing happens only after the null
                // check.
                boolean registered = (object != null && (boolean) object);
                if (registered) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }

            //检查 SDK Version
            try {
                Method method = clazz.getMethod("getSDKVersionName");
                sdkVersion = (String) method.invoke(null);
            } catch (Exception e) {
                // The status check above swallows its errors, but a failure to read the version is
                // wrapped and rethrown here. So the constructor throws when the class exists but
                // getSDKVersionName cannot be found, fails when called, or returns a non-String.
                throw new RuntimeException(e);
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Bigo Ads";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.bigo.Yodo1MasBigoAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.BigoAdsMediationAdapter";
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
     * Restores the state through the base class without running the reflective lookups again.
     */
    public Yodo1MasDebuggerIntegrationItemBigo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBigo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBigo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemBigo createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemBigo(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemBigo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemBigo[size];
        }
    };
}
