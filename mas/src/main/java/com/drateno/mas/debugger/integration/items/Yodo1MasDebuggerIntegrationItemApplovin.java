/*
 * Reports the AppLovin SDK. After the base checks, it finds AppLovinSdk by reflection, gets the
 * instance for this context and calls isInitialized for sdkStatus, then reads the public static
 * VERSION field. A missing class gives Null.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemApplovin extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemApplovin(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.applovin.sdk.AppLovinSdk");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            try {
                Method getInstanceMethod = clazz.getMethod("getInstance", Context.class);
                Object object = getInstanceMethod.invoke(null, context);

                // isInitialized returns a Boolean, and a null result counts as not initialized.
                Method isInitializedMethod = clazz.getMethod("isInitialized");
                Boolean result = (Boolean) isInitializedMethod.invoke(object);
                if (Boolean.TRUE.equals(result)) {
                    super.sdkStatus = SdkStatus.Initialized;
                } else {
                    super.sdkStatus = SdkStatus.Uninitialized;
                }

                // Read after the status is set; if this read fails, the catch below overwrites the
                // status with Uninitialized, even when the SDK reported that it was initialized.
                Field field = clazz.getField("VERSION");
                super.sdkVersion = (String) field.get(clazz);

            } catch (Exception e) {
                // Any failure in this block also leaves sdkVersion null.
                super.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            super.sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Applovin";
    }

    /**
     * Checks INTERNET plus ACCESS_NETWORK_STATE against the manifest.
     */
    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        return permissions;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.applovin.Yodo1MasAppLovinAdapter";
    }

    /**
     * Null because there is no AppLovin adapter for AppLovin itself, so that status ends as None.
     */
    @Override
    public String adapterNameOfApplovin() {
        return null;
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.applovin.mediation.ApplovinAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.applovin.AppLovinAdapter";
    }


    /******************** CREATOR ********************/

    public static final Creator<Yodo1MasDebuggerIntegrationItemApplovin> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItemApplovin>() {

        @Override
        public Yodo1MasDebuggerIntegrationItemApplovin createFromParcel(Parcel parcel) {
            return new Yodo1MasDebuggerIntegrationItemApplovin(parcel);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemApplovin[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemApplovin[size];
        }
    };


    /**
     * Restores only the base fields, in writeToParcel order.
     */
    public Yodo1MasDebuggerIntegrationItemApplovin(Parcel parcel) {
        super(parcel);
    }

}
