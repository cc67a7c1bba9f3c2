/*
 * Reports the Liftoff Monetize integration to the debugger by probing com.vungle.ads through
 * reflection, with no compile-time reference to that SDK. The status has three outcomes. It is
 * Null when the VungleAds class is absent. It is Initialized when the static isInitialized returns
 * true. In every other case, including a failed call, it is Uninitialized. The version comes from
 * the inherited getSDKVersion, and the permission list adds network state to the parent's entries.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemVungle extends Yodo1MasDebuggerIntegrationItem {

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemVungle> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemVungle>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemVungle createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemVungle(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemVungle[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemVungle[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemVungle(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemVungle(Context context) {
        super(context);

        // sdk status
        Class<?> sdkManagerClazz = null;
        try {
            // Class.forName throws when the SDK is not on the classpath. The exception is logged,
            // and sdkManagerClazz stays null, which picks the Null status below.
            sdkManagerClazz = Class.forName("com.vungle.ads.VungleAds");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdkManagerClazz != null) {
            try {
                // The method is invoked with a null receiver, so it must be a public static no-arg
                // method. An instance method would throw, and control would end up in the catch.
                Method sdkInitializedMethod = sdkManagerClazz.getMethod("isInitialized");
                Boolean isInitialized = (Boolean) sdkInitializedMethod.invoke(null);
                // Boolean.TRUE.equals copes with a null result without unboxing and counts it as
                // Uninitialized.
                if (Boolean.TRUE.equals(isInitialized)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The class was found, so a reflection failure here, such as a missing method, an
                // access error or a failed cast, is reported as Uninitialized and not as Null.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

        // sdk version
        sdkVersion = getSDKVersion("com.vungle.ads.BuildConfig", "VERSION_NAME");

    }

    @Override
    public String getNetworkName() {
        return "Liftoff Monetize";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Appends to whatever list the parent returns. Each call adds one entry that pairs a short
        // name with the full manifest permission string.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        // 必须的权限
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissions;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.vungle.Yodo1MasVungleAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Each mediator has its own Vungle adapter class name, so all four lookups return non-null
        // here.
        return "com.applovin.mediation.adapters.VungleMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.vungle.mediation.VungleAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.vungle.VungleAdapter";
    }

}
