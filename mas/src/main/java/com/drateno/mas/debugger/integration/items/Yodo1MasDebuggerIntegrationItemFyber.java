/*
 * Checks the DT Exchange SDK through reflection on its ad manager class. The static wasInitialized
 * call gives the status and the static getVersion call gives the version. If the class is absent,
 * the status is Null and the version is not read. The permissions method adds ACCESS_NETWORK_STATE
 * to the base list. All four adapter methods return a class name. The Parcel constructor and
 * CREATOR restore a built item without querying the SDK again.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemFyber extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemFyber(Context context) {
        super(context);
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            //检查SDK初始化状态
            try {
                // The initialization query here is named wasInitialized. A missing method or
                // non-Boolean result is caught and shown as Uninitialized.
                Method method = clazz.getMethod("wasInitialized");
                Object object = method.invoke(null);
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
                Method method = clazz.getMethod("getVersion");
                // The status is already set at this point. A failure here is only logged and
                // leaves sdkVersion unchanged.
                sdkVersion = (String) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "DT Exchange";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Keeps the base entries and adds one network-state permission after them.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> list = super.permissions();
        list.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return list;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.fyber.Yodo1MasFyberAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.InneractiveMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.fyber.FyberMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.fyber.FyberAdapter";
    }

    /**
     * Rebuilds the item from the Parcel through the base class without touching the SDK.
     */
    public Yodo1MasDebuggerIntegrationItemFyber(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFyber> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFyber>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemFyber createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemFyber(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemFyber[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemFyber[size];
        }
    };
}
