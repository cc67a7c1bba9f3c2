/*
 * Reads the Audience Network SDK's initialization state and version through reflection. Unlike
 * most items, the status call needs the Context passed to the constructor. The version comes from
 * a BuildConfig constant and is read whether or not the entry class was found. The permissions
 * method adds two network-state permissions to the base list. All four adapter methods return a
 * class name. The Parcel constructor and CREATOR restore the item without checking again.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemFacebook extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemFacebook(Context context) {
        super(context);
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.facebook.ads.AudienceNetworkAds");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            //检查SDK初始化状态
            try {
                // This isInitialized overload takes a Context, so getMethod must name
                // Context.class and the invoke must pass the constructor's context, or the lookup
                // fails and the status is Uninitialized.
                Method method = clazz.getMethod("isInitialized", Context.class);
                Object object = method.invoke(null, context);
                boolean registered = (object != null && (boolean) object);
                if (registered) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

        //检查 SDK Version
        sdkVersion = getSDKVersion("com.facebook.ads.BuildConfig", "VERSION_NAME");
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Adds to the base list rather than replacing it, so the base entries come first, followed
        // by ACCESS_NETWORK_STATE and CHANGE_NETWORK_STATE.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> list = super.permissions();
        list.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        list.add(new Yodo1MasDebuggerIntegrationItemPermission("CHANGE_NETWORK_STATE", "android.permission.CHANGE_NETWORK_STATE"));
        return list;
    }

    @Override
    public String getNetworkName() {
        return "Meta Audience Network";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.facebook.Yodo1MasFacebookAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.FacebookMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.facebook.FacebookMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.facebook.FacebookAdapter";
    }

    /**
     * Restores the item from the Parcel through the base class. No reflection runs here.
     */
    public Yodo1MasDebuggerIntegrationItemFacebook(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFacebook> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFacebook>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemFacebook createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemFacebook(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemFacebook[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemFacebook[size];
        }
    };
}
