/*
 * Reports the Tencent network to the mediation debugger. Presence is tested by loading SDKStatus
 * through reflection. When it is present, the status comes from Yodo1MasHelper's init flag and the
 * version from SDKStatus.getIntegrationSDKVersion; when it is absent, the status is Null. Only a
 * Drateno adapter name is given, and no permissions are added to the base list.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemTencent extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Restores the item from a Parcel without probing the SDK again.
     */
    public Yodo1MasDebuggerIntegrationItemTencent(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTencent> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTencent>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTencent createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTencent(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTencent[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTencent[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemTencent(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            // A ClassNotFoundException is printed and leaves clazz null.
            clazz = Class.forName("com.qq.e.comm.managers.status.SDKStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            try {

                // Set inside the try, so the catch below can still overwrite it.
                if (Yodo1MasHelper.getInstance().isInit()) {
                    super.sdkStatus = SdkStatus.Initialized;
                } else {
                    super.sdkStatus = SdkStatus.Uninitialized;
                }

                Method getIntegrationSDKVersion = clazz.getMethod("getIntegrationSDKVersion");
                super.sdkVersion = (String) getIntegrationSDKVersion.invoke(null);
            } catch (Exception e) {
                // A failure looking up or invoking getIntegrationSDKVersion resets the status:
                // with the helper initialized but the method missing, the item ends as
                // Uninitialized with sdkVersion unchanged.
                e.printStackTrace();
                super.sdkStatus = SdkStatus.Uninitialized;
            }

        } else {
            super.sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Tencent";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.tencent.Yodo1MasTencentAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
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
