/*
 * Builds one ad network's integration report for the debug tools and lets it travel in a Parcel.
 * The constructor checks each required permission from permissions() against the app manifest. It
 * then loads the Drateno and AppLovin adapter classes named by adapterNameOfDrateno() and
 * adapterNameOfApplovin() by reflection to set their status and version. Subclasses override these
 * hooks and set sdkStatus and sdkVersion in their own constructors, after this one has run.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and the
 * static list builders create fixed sets of subclass reports.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One ad network's integration report for the debugger, as a Parcelable: SDK status and version,
 * Drateno and AppLovin adapter status and version, and which required permissions the manifest
 * requests. Subclasses supply the network-specific names.
 */
public class Yodo1MasDebuggerIntegrationItem implements Parcelable {

    /**
     * Required permissions; the constructor flags each one with whether the manifest requests it.
     */
    public List<Yodo1MasDebuggerIntegrationItemPermission> permissions;
    /**
     * Stays true only while every required permission is found in the manifest; a single missing
     * permission sets it to false.
     */
    public boolean isCheckPermissions = true;

    /**
     * The subclass constructors set the status, and the base constructor leaves sdkStatus null;
     * the subclasses shown use Null when the network SDK class cannot be found.
     */
    public enum SdkStatus {
        Null,
        Uninitialized,
        Initialized
    }

    public String sdkVersion;
    public SdkStatus sdkStatus;

    /**
     * None means the network names no adapter for that mediator, Null means a name is given but
     * the class could not be loaded, and Pass means the class loaded.
     */
    public enum AdapterStatus {
        None,
        Null,
        Pass
    }

    public String adapterVersionOfDrateno;
    public AdapterStatus adapterStatusOfDrateno;

    public String adapterVersionOfApplovin;
    public AdapterStatus adapterStatusOfApplovin;

    public String adapterVersionOfAdMob;
    public AdapterStatus adapterStatusOfAdMob;

    public String adapterVersionOfIronSource;
    public AdapterStatus adapterStatusOfIronSource;

    /**
     * Runs the permission check and then the two adapter probes. It calls the overridable hooks
     * before the subclass constructor body runs, so overrides must not depend on subclass fields.
     */
    public Yodo1MasDebuggerIntegrationItem(Context context) {

        this.permissions = permissions();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if(info != null) {
                // requestedPermissions holds the manifest's uses-permission names, so a required
                // permission matches only by its full string, such as android.permission.INTERNET.
                List<String> requestedPermissionList = Arrays.asList(info.requestedPermissions);
                if(permissions != null) {
                    for(Yodo1MasDebuggerIntegrationItemPermission permission : permissions){
                        if(requestedPermissionList.contains(permission.permission)){
                            permission.isCheck = true;
                        }else{
                            permission.isCheck = false;
                            isCheckPermissions = false;
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception here is logged, and isCheckPermissions stays true; each permission
            // flag keeps whatever value the loop had reached.
            e.printStackTrace();
        }

        /****************** Network sdk information ******************/
        //Drateno Adapter version of network
        String adapterNameOfDrateno = adapterNameOfDrateno();
        // A null or empty name means this network has no Drateno adapter, which gives None.
        if (adapterNameOfDrateno != null && adapterNameOfDrateno.length() > 0) {
            try {
                // Loading the class and creating it with its no-argument constructor proves the
                // Drateno adapter is present. Its mediation version is then read from the adapter
                // itself.
                Class<?> adapterClass = Class.forName(adapterNameOfDrateno);
                Object adapter = adapterClass.newInstance();
                adapterStatusOfDrateno = AdapterStatus.Pass;
                adapterVersionOfDrateno = ((Yodo1MasAdapterBase) adapter).getMediationVersion();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                // The class is missing or cannot be instantiated, so the version stays null.
                adapterStatusOfDrateno = AdapterStatus.Null;
            }
        } else {
            adapterStatusOfDrateno  = AdapterStatus.None;
        }

        //AppLovin Adapter version of network
        String adapterNameOfApplovin = adapterNameOfApplovin();
        if (adapterNameOfApplovin != null && adapterNameOfApplovin.length() > 0) {
            Class<?> adapterClass = null;
            // ExceptionInInitializerError is an Error, not an Exception, so it is named to also
            // catch a failing static initializer in the adapter class.
            try {
                adapterClass = Class.forName(adapterNameOfApplovin);
            } catch (ExceptionInInitializerError | Exception e) {
                e.printStackTrace();
            }

            if (adapterClass != null) {
                // Finding the class alone counts as Pass; if the version lookup below fails, the
                // status stays Pass and the version stays null.
                adapterStatusOfApplovin = AdapterStatus.Pass;

                try {
                    // The AppLovin adapter is built through its constructor that takes an
                    // AppLovinSdk. The SDK instance for this context is fetched first, and
                    // getAdapterVersion is then called on the new adapter.
                    Class<?> appLovinSdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
                    Method method = appLovinSdkClass.getMethod("getInstance", Context.class);
                    Object appLovinSdk = method.invoke(null, context);

                    Constructor<?> constructor = adapterClass.getConstructor(appLovinSdkClass);
                    Object adapter = constructor.newInstance(appLovinSdk);
                    Method getAdapterVersion = adapterClass.getMethod("getAdapterVersion");
                    adapterVersionOfApplovin = (String) getAdapterVersion.invoke(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adapterStatusOfApplovin = AdapterStatus.Null;
            }
        } else {
            adapterStatusOfApplovin = AdapterStatus.None;
        }
    }

    /**
     * Base list of required permissions, holding only INTERNET; subclasses call super and append
     * to it, and each call returns a fresh list.
     */
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = new ArrayList<>();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("INTERNET", Manifest.permission.INTERNET));
        return permissions;
    }

    /**
     * Fully qualified class name of the network's Drateno adapter; null or empty gives None.
     * Subclasses override this hook and the other adapter-name hooks.
     */
    public String adapterNameOfDrateno() {
        return null;
    }

    public String adapterNameOfApplovin() {
        return null;
    }

    public String adapterNameOfAdMob() {
        return null;
    }

    public String adapterNameOfIronSource() {
        return null;
    }

    /** Get the SDK version of the configured network */
    public String getSDKVersion(String className, String fieldName) {
        try {

            // Returns a public field's String value by reflection, for example
            // getSDKVersion("com.applovin.sdk.AppLovinSdk", "VERSION"); any failure is logged and
            // gives null.
            Class clazz = Class.forName(className);
            Field field = clazz.getField(fieldName);
            field.setAccessible(true);
            // For a static field the argument to get is ignored, so passing the class works.
            return (String) field.get(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getNetworkName() {
        return null;
    }

    /******************** CREATOR ********************/

    public static final Creator<Yodo1MasDebuggerIntegrationItem> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItem>() {

        // Rebuilds only the base type; each subclass declares its own CREATOR so that an
        // unparceled report keeps its class.
        @Override
        public Yodo1MasDebuggerIntegrationItem createFromParcel(Parcel parcel) {
            return new Yodo1MasDebuggerIntegrationItem(parcel);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItem[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the Parcel constructor. Statuses are written as enum
        // names so that valueOf can restore them.
        out.writeString(sdkVersion);
        out.writeString(sdkStatus.name());
        out.writeString(adapterVersionOfDrateno);
        out.writeString(adapterStatusOfDrateno.name());
        out.writeString(adapterVersionOfApplovin);
        out.writeString(adapterStatusOfApplovin.name());
        // Permissions are written as an array of Parcelables and read back with
        // readParcelableArray.
        Yodo1MasDebuggerIntegrationItemPermission[] items = new Yodo1MasDebuggerIntegrationItemPermission[permissions.size()];
        out.writeParcelableArray(permissions.toArray(items), 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. No reflection runs, so the
     * restored report shows what the writing process found.
     */
    public Yodo1MasDebuggerIntegrationItem(Parcel parcel) {
        sdkVersion = parcel.readString();
        sdkStatus = SdkStatus.valueOf(parcel.readString());
        adapterVersionOfDrateno = parcel.readString();
        adapterStatusOfDrateno = AdapterStatus.valueOf(parcel.readString());
        adapterVersionOfApplovin = parcel.readString();
        adapterStatusOfApplovin = AdapterStatus.valueOf(parcel.readString());
        // The permission class's class loader is passed so that the array items can be recreated.
        Parcelable[] parcelables = parcel.readParcelableArray(Yodo1MasDebuggerIntegrationItemPermission.class.getClassLoader());
        permissions = new ArrayList<>();
        for(Parcelable p : parcelables){
            permissions.add((Yodo1MasDebuggerIntegrationItemPermission) p);
        }
    }

    /**
     * Each constructor runs its reflective probes at once, so building the list inspects every
     * listed network a single time.
     */
    public static List<Yodo1MasDebuggerIntegrationItem> googleNetworks(Context context) {
        List<Yodo1MasDebuggerIntegrationItem> items = new ArrayList<>();
        items.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
        items.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
        items.add(new Yodo1MasDebuggerIntegrationItemInMob(context));
        items.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));
        items.add(new Yodo1MasDebuggerIntegrationItemVungle(context));
        items.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));

        return items;
    }


    public static List<Yodo1MasDebuggerIntegrationItem> liteNetworks(Context context) {
        List<Yodo1MasDebuggerIntegrationItem> items = new ArrayList<>();
        items.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
        items.add(new Yodo1MasDebuggerIntegrationItemApplovin(context));
        items.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
        items.add(new Yodo1MasDebuggerIntegrationItemMintegral(context));
        items.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));
        items.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
        return items;
    }


    //Full
    public static List<Yodo1MasDebuggerIntegrationItem> fullNetworks(Context context) {
        // Builds the widest list; unlike the other list builders, it wraps IronSource in its own
        // guard.
        List<Yodo1MasDebuggerIntegrationItem> items = new ArrayList<>();
        items.add(new Yodo1MasDebuggerIntegrationItemApplovin(context));
        items.add(new Yodo1MasDebuggerIntegrationItemBidMachine(context));
        items.add(new Yodo1MasDebuggerIntegrationItemBigo(context));
        items.add(new Yodo1MasDebuggerIntegrationItemFyber(context));
        items.add(new Yodo1MasDebuggerIntegrationItemInMob(context));

        // Catching Throwable also covers Errors, such as a missing class while the IronSource
        // report is built. That network is then left out, and the rest of the list is still built.
        try {
            items.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
        } catch (Throwable throwable) {
            // IronSource is left out of the list if its information cannot be read; only log the message
            Yodo1MasLog.w("Failed to obtain information related to Ironsource network. Ironsource will not be displayed in the debugtools integration list! " +
                    "error is : " + throwable.getMessage());
        }

        items.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
        items.add(new Yodo1MasDebuggerIntegrationItemVungle(context));
        items.add(new Yodo1MasDebuggerIntegrationItemFacebook(context));
        items.add(new Yodo1MasDebuggerIntegrationItemMintegral(context));
        items.add(new Yodo1MasDebuggerIntegrationItemPangle(context));
        items.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));
        items.add(new Yodo1MasDebuggerIntegrationItemYandex(context));
        items.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
        return items;
    }
}
