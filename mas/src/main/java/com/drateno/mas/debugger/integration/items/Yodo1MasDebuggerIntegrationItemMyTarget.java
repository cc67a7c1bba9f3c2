/*
 * Describes the MyTarget network for the integration debugger: its name, adapter class names for
 * all four mediation platforms, an extra required permission, and an SDK status and version found
 * through reflection. The reflection means nothing breaks when the SDK is left out. Instances can
 * be rebuilt from a Parcel through CREATOR.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemMyTarget extends Yodo1MasDebuggerIntegrationItem {

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMyTarget> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMyTarget>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMyTarget createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMyTarget(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMyTarget[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMyTarget[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMyTarget(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "MyTarget";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Appends the network-state permission to the list the base class returns.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissions;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.mytarget.Yodo1MasMyTargetAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MyTargetMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.mytarget.MyTargetAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.mytarget.MyTargetAdapter";
    }

    public Yodo1MasDebuggerIntegrationItemMyTarget(Context context) {
        super(context);

        // The status depends only on whether the manager class can be loaded, with no
        // initialisation check: found means Initialized, missing means Null.
        Class<?> myTargetManagerClass = null;
        try {
            myTargetManagerClass = Class.forName("com.my.target.common.MyTargetManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myTargetManagerClass != null) {
            this.sdkStatus = SdkStatus.Initialized;
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
        // The version lookup runs in both cases and is given the version holder's class name and
        // field name.
        this.sdkVersion = getSDKVersion("com.my.target.common.MyTargetVersion", "VERSION");
    }
}
