/*
 * Reports the 233 network. sdkStatus follows whether the Drateno mediation helper is initialized,
 * not the network SDK itself, and sdkVersion comes from the network's BuildConfig.VERSION_NAME by
 * reflection. Only a Drateno adapter is named, so the AppLovin adapter status ends as None.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Drateno-MAS 聚合SDK引入快速引入
 */

public class Yodo1MasDebuggerIntegrationItem233 extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItem233(Context context) {
        super(context);

        // The base constructor has already run the permission and adapter checks; this step sets
        // the status that it leaves null.
        if(Yodo1MasHelper.getInstance().isInit()){
            super.sdkStatus = SdkStatus.Initialized;
        }else{
            super.sdkStatus = SdkStatus.Uninitialized;
        }

        // A missing BuildConfig class is ignored without logging, which leaves sdkVersion null.
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.meta.android.mpg.cm.BuildConfig");
        } catch (Exception exception) {

        }

        if (clazz != null) {
            try {
                // VERSION_NAME is static, so the argument passed to get is ignored; any failure
                // here also leaves sdkVersion null.
                Field field = clazz.getDeclaredField("VERSION_NAME");
                super.sdkVersion = (String) field.get(clazz);
                // replace removes every 'v', so "v2.1.0" becomes "2.1.0".
                if(!TextUtils.isEmpty(super.sdkVersion) && super.sdkVersion.contains("v")){
                    super.sdkVersion = super.sdkVersion.replace("v", "");
                }
            } catch (Exception exception) {

            }
        }
    }

    @Override
    public String getNetworkName() {
        return "233";
    }

    /**
     * Adds nothing to the base list, so the manifest is checked for INTERNET only.
     */
    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.ly233.Yodo1Mas233Adapter";
    }

    /**
     * Returning null for the other mediators gives an AppLovin adapter status of None.
     */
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


    /******************** CREATOR ********************/

    public static final Creator<Yodo1MasDebuggerIntegrationItem233> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItem233>() {

        @Override
        public Yodo1MasDebuggerIntegrationItem233 createFromParcel(Parcel parcel) {
            return new Yodo1MasDebuggerIntegrationItem233(parcel);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItem233[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItem233[size];
        }
    };


    /**
     * Restores the fields that the base writeToParcel wrote; no reflection runs.
     */
    public Yodo1MasDebuggerIntegrationItem233(Parcel parcel) {
        super(parcel);
    }

}
