/*
 * Reports the 4399mob network, set up like the 4399 report but pointing at the m4399mob mediation
 * module. The Drateno helper's init state gives sdkStatus, and Yodo1MasUtils supplies sdkVersion.
 * Only a Drateno adapter is named, so AppLovin stays None.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

/**
 * Drateno-MAS 4399联运集成
 */

public class Yodo1MasDebuggerIntegrationItem4399Mob extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItem4399Mob(Context context) {
        super(context);
        // The status reflects the mediation helper, not the network SDK, and is set after the base
        // constructor's checks.
        if(Yodo1MasHelper.getInstance().isInit()){
            super.sdkStatus = SdkStatus.Initialized;
        }else{
            super.sdkStatus = SdkStatus.Uninitialized;
        }
        // The version comes from the Drateno mediation module's BuildConfig, not from the network
        // SDK's own class.
        super.sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.m4399mob.BuildConfig");
    }

    @Override
    public String getNetworkName() {
        return "4399mob";
    }

    /**
     * Returns the base list unchanged, so INTERNET is the only permission checked.
     */
    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    /**
     * The base constructor instantiates this class by reflection; if it is missing, the Drateno
     * adapter status becomes Null.
     */
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.m4399mob.Yodo1Mas4399MobAdapter";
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


    /******************** CREATOR ********************/

    public static final Creator<Yodo1MasDebuggerIntegrationItem4399Mob> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItem4399Mob>() {

        @Override
        public Yodo1MasDebuggerIntegrationItem4399Mob createFromParcel(Parcel parcel) {
            return new Yodo1MasDebuggerIntegrationItem4399Mob(parcel);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItem4399Mob[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItem4399Mob[size];
        }
    };


    /**
     * Rebuilds from a parcel through the base constructor; the reflective probes do not run again.
     */
    public Yodo1MasDebuggerIntegrationItem4399Mob(Parcel parcel) {
        super(parcel);
    }

}
