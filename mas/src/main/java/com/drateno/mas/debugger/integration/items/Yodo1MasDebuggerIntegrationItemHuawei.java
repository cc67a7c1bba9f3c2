/*
 * Builds the Huawei debugger entry. The status is set first, from the Yodo1MasHelper singleton,
 * and is only ever Initialized or Uninitialized, never Null. After that, the HwAds class is looked
 * up by name and its static getSDKVersion is called to fill in sdkVersion. Failures in that lookup
 * are silently ignored. The permissions method adds nothing to the base list, and only the first
 * adapter name is non-null. The Parcel constructor and CREATOR restore the item.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Debugger entry for Huawei ads. Unlike the other items, its status comes from the Drateno helper
 * rather than from the network SDK.
 */
public class Yodo1MasDebuggerIntegrationItemHuawei extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemHuawei(Context context) {
        super(context);
        // This check does not depend on the class lookup below, so Initialized can be reported
        // even when the HwAds class is not on the classpath.
        if (Yodo1MasHelper.getInstance().isInit()) {
            sdkStatus = SdkStatus.Initialized;
        } else {
            sdkStatus = SdkStatus.Uninitialized;
        }

        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.huawei.hms.ads.HwAds");
        } catch (Exception e) {

        }

        if (clazz != null) {
            //检查 SDK Version
            try {
                Method method = clazz.getMethod("getSDKVersion");
                // If the method is missing, the call throws, or the result is not a String, the
                // exception is swallowed with no log and the version keeps its earlier value.
                sdkVersion = (String) method.invoke(null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    @Override
    public String getNetworkName() {
        return "huawei";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.huawei.Yodo1MasHuaweiAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Only a Drateno adapter is named for Huawei.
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

    /**
     * Restores the item through the base class. Neither the helper nor the SDK is queried again.
     */
    public Yodo1MasDebuggerIntegrationItemHuawei(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemHuawei> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemHuawei>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemHuawei createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemHuawei(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemHuawei[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemHuawei[size];
        }
    };
}
