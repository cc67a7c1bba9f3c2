/*
 * Builds the debugger item for the Drateno network. The Context constructor sets the status to
 * Initialized or Uninitialized from the helper's init flag, and it takes the version string from
 * the helper. The Parcel constructor hands everything to the superclass, so a restored item keeps
 * the values it was written with. It does not re-read the helper. Adapter lookups give one class
 * name, for the Drateno mediator.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * Debugger entry for the Drateno network itself. Both status and version come from Yodo1MasHelper,
 * with no reflection.
 */
public class Yodo1MasDebuggerIntegrationItemDrateno extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Android's Parcelable machinery needs this static CREATOR to rebuild items. Both methods send
     * their work to the Parcel constructor or build a sized array.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDrateno> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDrateno>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemDrateno createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemDrateno(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemDrateno[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemDrateno[size];
        }
    };

    /**
     * No status or version is worked out again here. They stay as the superclass reads them back
     * from the Parcel.
     */
    public Yodo1MasDebuggerIntegrationItemDrateno(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemDrateno(Context context) {
        super(context);

        // sdk status
        if (Yodo1MasHelper.getInstance().isInit()) {
            // This constructor never sets SdkStatus.Null, because no class lookup can fail on this
            // path.
            sdkStatus = SdkStatus.Initialized;
        } else {
            sdkStatus = SdkStatus.Uninitialized;
        }

        // sdk version
        sdkVersion = Yodo1MasHelper.getInstance().getSdkVersion();

    }

    @Override
    public String getNetworkName() {
        return "Drateno";
    }

    @Override
    public String adapterNameOfDrateno() {
        // The fully qualified adapter class name is returned as a plain string. This class does
        // not load or check it.
        return "com.drateno.mas.mediation.drateno.Yodo1MasYodo1Adapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Only the Drateno adapter applies to this network; the three other mediators return null.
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
