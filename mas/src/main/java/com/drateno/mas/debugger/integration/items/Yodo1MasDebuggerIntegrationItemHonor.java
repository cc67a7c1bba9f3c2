/*
 * Checks the Honor ads SDK through a singleton. The static get call returns an instance, and
 * isInitialized on that instance gives the status. If the class is absent, the status is Null. The
 * version is not read from the network SDK but from the BuildConfig of the
 * com.drateno.mas.mediation.honor package, through Yodo1MasUtils, and that lookup runs whatever
 * the status is. The permissions method returns the base list unchanged. Only the first adapter
 * name is non-null. The Parcel constructor and CREATOR restore the item.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemHonor extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemHonor(Context context) {
        super(context);
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.hihonor.adsdk.base.HnAds");
        } catch (Exception e) {

        }

        if (clazz != null) {
            //检查SDK初始化状态
            try {
                Method method = clazz.getMethod("get");
                Object object = method.invoke(null);
                // If get returns null, getClass throws a NullPointerException, which the catch
                // below turns into Uninitialized. The method is looked up on the runtime class of
                // the returned instance.
                method = object.getClass().getMethod("isInitialized");
                object = method.invoke(object);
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
        sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.honor.BuildConfig");
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    @Override
    public String getNetworkName() {
        return "honor";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.honor.Yodo1MasHonorAdapter";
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

    /**
     * Restores the state from the Parcel through the base class without querying the SDK.
     */
    public Yodo1MasDebuggerIntegrationItemHonor(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemHonor> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemHonor>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemHonor createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemHonor(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemHonor[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemHonor[size];
        }
    };
}
