/*
 * Finds the TTAdSdk entry class by name and makes two separate checks. A static isInitSuccess call
 * sets the status. A static getAdManager call returns an instance, and getSDKVersion on that
 * instance gives the version. The two checks are in separate blocks, so a failed status check does
 * not stop the version lookup. If the class is absent, the status is Null and no version is read.
 * The permissions list is the base list unchanged. Only the first adapter name is non-null. The
 * Parcel constructor and CREATOR restore the item without checking again.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemCsj extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemCsj(Context context) {
        super(context);
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            //检查SDK初始化状态
            try {
                // The status comes from isInitSuccess, not isInitialized. Any reflection failure
                // is logged and shown as Uninitialized.
                Method method = clazz.getMethod("isInitSuccess");
                Object object = method.invoke(null);
                boolean registered = (object != null && (boolean) object);
                if (registered) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

        // The class is checked for null a second time so the version lookup runs on its own, after
        // the status has already been set either way.
        if (clazz != null) {
            try {
                Method method = clazz.getMethod("getAdManager");
                // getAdManager is static and returns an instance. If it returns null, the version
                // lookup is skipped and sdkVersion keeps whatever value it already had.
                Object instance = method.invoke(null);
                if (instance != null) {
                    // getSDKVersion is looked up on the returned object's runtime class, because
                    // the declared return type is not known at compile time.
                    method = instance.getClass().getMethod("getSDKVersion");
                    sdkVersion = (String) method.invoke(instance);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    @Override
    public String getNetworkName() {
        return "CSJ";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.csj.Yodo1MasCsjAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // CSJ names only a Drateno adapter, so the other mediation platforms return null.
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
     * Restores the fields through the base class. The SDK is not queried again.
     */
    public Yodo1MasDebuggerIntegrationItemCsj(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemCsj> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemCsj>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemCsj createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemCsj(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemCsj[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemCsj[size];
        }
    };
}
