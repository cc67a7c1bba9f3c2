/*
 * Reports the Yandex integration to the debugger by looking up MobileAds through reflection.
 * Whether that class is present decides between the Null status and a status taken from the
 * Drateno helper. The version comes from the same class, through its static getLibraryVersion.
 * When the class is missing, this constructor never assigns the version. The Parcel constructor
 * restores the state through the superclass.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemYandex extends Yodo1MasDebuggerIntegrationItem {

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYandex> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYandex>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemYandex createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemYandex(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemYandex[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemYandex[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemYandex(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemYandex(Context context) {
        super(context);

        // sdk status
        Class<?> sdkManagerClazz = null;
        try {
            // A missing class is logged, and the reference stays null. This lookup alone decides
            // the Null status.
            sdkManagerClazz = Class.forName("com.yandex.mobile.ads.common.MobileAds");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdkManagerClazz != null) {
            // One try covers both the status and the version. The status is set first, so a
            // failure in getLibraryVersion keeps the computed status, and this constructor leaves
            // sdkVersion unassigned.
            try {
                // Once the SDK class is present, the status follows the Drateno helper's init flag,
                // not Yandex's own state.
                if (Yodo1MasHelper.getInstance().isInit()) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
                // The method is invoked with a null receiver, so it must be a public static no-arg
                // method. If it returns something other than a String, the cast throws and the
                // catch below handles it.
                Method sdkVersionMethod = sdkManagerClazz.getMethod("getLibraryVersion");
                sdkVersion = (String) sdkVersionMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Null is reached only when the MobileAds class could not be loaded. The version is
            // not assigned on this branch.
            sdkStatus = SdkStatus.Null;
        }

    }

    @Override
    public String getNetworkName() {
        return "Yandex";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.yandex.Yodo1MasYandexAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Yandex has Drateno and AppLovin adapter names; AdMob and ironSource return null.
        return "com.applovin.mediation.adapters.YandexMediationAdapter";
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
