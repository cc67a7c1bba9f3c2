/*
 * A Parcelable record of one permission, so it can travel inside an Intent or Bundle.
 * writeToParcel writes name, then permission, then isCheck as a single byte. The Parcel
 * constructor reads them back in that same order, and Android uses CREATOR to rebuild instances
 * and arrays.
 */
package com.drateno.mas.debugger.integration.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One permission a network needs. name is the shown label, permission the manifest constant, and
 * isCheck whether the app's manifest requests it.
 */
public class Yodo1MasDebuggerIntegrationItemPermission implements Parcelable {

    public String name;

    public String permission;

    public boolean isCheck;

    /**
     * isCheck starts false here and is set afterwards by whoever checks the manifest.
     */
    public Yodo1MasDebuggerIntegrationItemPermission(String name, String permission) {
        this.name = name;
        this.permission = permission;
    }

    /**
     * The read order must match writeToParcel exactly, or values land in the wrong fields; any
     * non-zero byte reads as true.
     */
    protected Yodo1MasDebuggerIntegrationItemPermission(Parcel parcel) {
        name = parcel.readString();
        permission = parcel.readString();
        isCheck = parcel.readByte() != 0;
    }

    public static final Creator<Yodo1MasDebuggerIntegrationItemPermission> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItemPermission>() {

        @Override
        public Yodo1MasDebuggerIntegrationItemPermission createFromParcel(Parcel parcel) {
            return new Yodo1MasDebuggerIntegrationItemPermission(parcel);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemPermission[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemPermission[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(permission);
        out.writeByte((byte) (isCheck ? 1 : 0));
    }
}
