/*
 * Reports the Oppo network to the mediation debugger. Unlike the items that probe their SDK, the
 * status here comes only from Yodo1MasHelper's init flag, so it is never Null even when the Oppo
 * SDK is absent. Reflection is used only to fetch the version through
 * MobAdManager.getInstance().getSdkVerName(). The item adds no permissions and names only a
 * Drateno adapter.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemOppo extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Restores the item from a Parcel without recomputing status or version.
     */
    public Yodo1MasDebuggerIntegrationItemOppo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemOppo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemOppo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemOppo createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemOppo(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemOppo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemOppo[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemOppo(Context context) {
        super(context);

        // Set before and apart from the class lookup, so a missing SDK still shows Initialized or
        // Uninitialized.
        if (Yodo1MasHelper.getInstance().isInit()) {
            super.sdkStatus = SdkStatus.Initialized;
        } else {
            super.sdkStatus = SdkStatus.Uninitialized;
        }

        Class<?> clazz = null;
        try {
            // A missing class is swallowed silently, leaving clazz null and skipping the version
            // lookup.
            clazz = Class.forName("com.heytap.msp.mobad.api.MobAdManager");
        } catch (Exception e) {

        }
        if (clazz != null) {
            try {

                Method getInstance = clazz.getMethod("getInstance");
                Object instance = getInstance.invoke(null);

                // Looked up on the instance's runtime class. A failure here, or a null instance,
                // leaves sdkVersion as the base constructor left it, and nothing is printed.
                Method getSdkVerName = instance.getClass().getMethod("getSdkVerName");
                super.sdkVersion = (String) getSdkVerName.invoke(instance);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public String getNetworkName() {
        return "oppo";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.oppo.Yodo1MasOppoAdapter";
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
