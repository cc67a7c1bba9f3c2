/*
 * Describes ironSource for the mediation debugger. Presence is checked by looking up the
 * IronSource class by reflection, but the Initialized or Uninitialized status comes from
 * Yodo1MasHelper's init flag, not from the ironSource SDK. The version comes from a separate
 * reflective call on IronSourceUtils. The overrides report the display name, the extra
 * network-state permission and adapter class names, with none for the ironSource mediator itself.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemIronSource extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Restores the item from a Parcel without probing the SDK again.
     */
    public Yodo1MasDebuggerIntegrationItemIronSource(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemIronSource> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemIronSource>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemIronSource createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemIronSource(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemIronSource[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemIronSource[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemIronSource(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            // A ClassNotFoundException is printed and leaves clazz null, which gives the Null
            // status.
            clazz = Class.forName("com.ironsource.mediationsdk.IronSource");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            // Initialization is taken from the helper singleton, so it reflects the mediation
            // layer's init rather than a call into ironSource.
            if (Yodo1MasHelper.getInstance().isInit()) {
                super.sdkStatus = SdkStatus.Initialized;
            } else {
                super.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            super.sdkStatus = SdkStatus.Null;
        }

        // Runs even when the IronSource class was not found; a failure only prints the stack trace
        // and leaves sdkVersion as the base constructor set it.
        try {
            Class<?> ironSourceUtilsClass = Class.forName("com.ironsource.mediationsdk.utils.IronSourceUtils");
            Method getSDKVersion = ironSourceUtilsClass.getMethod("getSDKVersion");
            super.sdkVersion = (String) getSDKVersion.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getNetworkName() {
        return "IronSource";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> retList = super.permissions();
        retList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return retList;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.ironsource.Yodo1MasIronSourceMaxAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.IronSourceMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.ironsource.IronSourceMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        // Null: no adapter class name is given for the ironSource mediator.
        return null;
    }
}
