/*
 * Builds the xiaomi debugger item from Drateno-side sources only. The version comes from
 * Yodo1MasUtils.getNetworkSDKVersion on the BuildConfig of the Drateno xiaomi mediation package,
 * not from the xiaomi SDK. The Parcel constructor restores the state through the superclass and
 * re-reads nothing. The permission list is the parent's list, unchanged.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

/**
 * Debugger entry for xiaomi. The status comes from the Drateno helper's init flag and not from the
 * xiaomi SDK itself.
 */
public class Yodo1MasDebuggerIntegrationItemXiaomi extends Yodo1MasDebuggerIntegrationItem {

    /**
     * The Parcelable mechanism needs this CREATOR. It rebuilds items through the Parcel
     * constructor and builds sized arrays for bulk reads.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemXiaomi> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemXiaomi>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemXiaomi createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemXiaomi(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemXiaomi[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemXiaomi[size];
        }
    };

    /**
     * Restoring from a Parcel does not ask the helper again, so the status reflects the moment the
     * item was written.
     */
    public Yodo1MasDebuggerIntegrationItemXiaomi(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemXiaomi(Context context) {
        super(context);

        // sdk status
        if (Yodo1MasHelper.getInstance().isInit()) {
            // This path never assigns SdkStatus.Null, even when the xiaomi SDK is missing from the
            // build.
            sdkStatus = SdkStatus.Initialized;
        } else {
            sdkStatus = SdkStatus.Uninitialized;
        }

        // sdk version
        sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.xiaomi.BuildConfig");

    }

    @Override
    public String getNetworkName() {
        return "xiaomi";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // This override adds nothing, so xiaomi reports exactly the permissions the parent lists.
        return super.permissions();
    }

    @Override
    public String adapterNameOfDrateno() {
        // This name points into the same mediation.xiaomi package whose BuildConfig supplies the
        // version above.
        return "com.drateno.mas.mediation.xiaomi.Yodo1MasXiaomiAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Only a Drateno adapter name is given for xiaomi; the other three mediators return null.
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
