/*
 * Checks, when the item is built, whether the BidMachine SDK is present and initialized and which
 * version it reports, and stores the results in the inherited sdkStatus and sdkVersion fields. The
 * SDK class is found by name through reflection, so this item builds and runs whether or not the
 * SDK is linked in. If the class is absent, the status is SdkStatus.Null and no version lookup
 * runs. The other methods return fixed network and adapter class names, where null means no
 * adapter is named for that platform. The Parcel constructor and CREATOR rebuild the item from a
 * Parcel.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemBidMachine extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemBidMachine(Context context) {
        super(context);
        Class<?> clazz = null;
        try {
            // When the SDK is not on the classpath, Class.forName throws ClassNotFoundException.
            // It is caught here, so clazz stays null and the else branch below reports Null.
            clazz = Class.forName("io.bidmachine.BidMachine");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {

            //检查SDK初始化状态
            try {
                Method method = clazz.getMethod("isInitialized");
                // isInitialized is static, so the receiver is null. A missing method or a
                // non-Boolean result ends up in the catch and is reported as Uninitialized, so the
                // constructor does not fail.
                Object object = method.invoke(null);
                // A null result counts as not initialized. The cast only unboxes after the null
                // check, so it cannot throw a NullPointerException.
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
            sdkVersion = getSDKVersion("io.bidmachine.BidMachine", "VERSION");
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "BidMachine";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.bidmachine.Yodo1MasBidMachineAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.BidMachineMediationAdapter";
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
     * The state comes from the Parcel through the base class. The reflective checks above do not
     * run again, so the restored status is the one recorded when the item was first built.
     */
    public Yodo1MasDebuggerIntegrationItemBidMachine(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBidMachine> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBidMachine>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemBidMachine createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemBidMachine(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemBidMachine[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemBidMachine[size];
        }
    };
}
