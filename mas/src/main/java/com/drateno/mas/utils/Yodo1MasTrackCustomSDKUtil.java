/*
 * Reports which third-party ad network adapters are bundled in a custom SDK build, as an analytics
 * event sent off the calling thread. The worker first checks the build is custom, then picks the
 * GP or CN region tables: one maps network keys to adapter path strings and the other maps the
 * same keys to debugger integration item classes. Keys whose adapter path
 * Yodo1MasUtils.isNetworkExist accepts are turned into integration items through a Context
 * constructor. The items are then folded into a JSON object and passed to
 * Yodo1MasDataAnalytics.trackCustomSDKConfig. The two tables of each region must share keys, since
 * a key present in only one of them is never reported.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem233;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem4399;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem4399Mob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemAdMob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemApplovin;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemBidMachine;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemBigo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemCsj;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemFacebook;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemFyber;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemGoogleAdManager;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemHonor;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemHuawei;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemInMob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemIronSource;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemMintegral;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemOppo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemPangle;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemTencent;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemUc;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemUnityAds;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemVivo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemVungle;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemXiaomi;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemYandex;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasTrackCustomSDKUtil {

    private static final String TAG = "Yodo1MasTrackCustomSDKU";

    /**
     * Starts a new unnamed thread per call and returns at once, so the caller gets no result or
     * error and repeated calls each send their own event; the Context is held by the thread until
     * the work ends.
     */
    public static void trackCustomSDKNetworks(Context context){
        new Thread(() -> {
            _trackCustomSDKNetworks(context);
        }).start();
    }

    private static void _trackCustomSDKNetworks(Context context){
        String sdkType = Yodo1MasUtils.getSdkType(context);
        // Non-custom builds stop here after a debug log, so no reflection or analytics work
        // happens for them.
        if (!Yodo1MasUtils.isCustomType(context)){
            Yodo1MasLog.d(TAG,"trackCustomSDK: current sdk type is "+sdkType + ", it is not a custom sdk and no need track sdk networks");
            return;
        }

        // isAreaGP is asked again a few lines below; both answers must agree, or the path table
        // and the item table would come from different regions and no key would match.
        Map<String, String> fullNetworks = Yodo1MasUtils.isAreaGP(context)? getGPFullNetworks():getCNFullNetworks();
        List<String> existNetworks = getExistNetworks(fullNetworks);
        Map<String, Class> fullNetworkIntegrationItems;
        if (Yodo1MasUtils.isAreaGP(context)){
            fullNetworkIntegrationItems = getGPFullNetworkIntegrationItems(context);
        }else {
            fullNetworkIntegrationItems = getCNFullNetworkIntegrationItems(context);
        }

        Map<String, Yodo1MasDebuggerIntegrationItem> trackedAdapters = new HashMap<>();
        // A network is tracked only if its key is in both the region's path table and its item
        // table and an item can be built; all other keys are skipped without a log.
        for (String networkName : existNetworks) {
            if (fullNetworkIntegrationItems.containsKey(networkName)){
                Class itemClass = fullNetworkIntegrationItems.get(networkName);
                Yodo1MasDebuggerIntegrationItem integrationItem = null;
                if (itemClass != null) {
                    try {
                        // Item classes must declare a constructor taking exactly one Context; a
                        // missing constructor or one that throws only prints a stack trace and
                        // leaves integrationItem null, so that network is left out rather than
                        // aborting the loop.
                        Constructor<?> constructor = itemClass.getDeclaredConstructor(Context.class);
                        integrationItem = (Yodo1MasDebuggerIntegrationItem) constructor.newInstance(context);
                    } catch (InvocationTargetException | NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException | InstantiationException e) {
                        e.printStackTrace();
                    }
                }

                if (integrationItem != null) {
                    trackedAdapters.put(networkName, integrationItem);
                }
            }
        }

        // Nothing is sent when no adapter was found, so an empty build yields no analytics event
        // at all.
        if (trackedAdapters.size() > 0){
            JSONObject customSDKNetworks = getTrackedJson(trackedAdapters);
            Yodo1MasDataAnalytics.trackCustomSDKConfig(customSDKNetworks);
        }
    }

    /**
     * Splits items into a "networks" array of SDK names and versions and, only when the "APPLOVIN"
     * key was tracked, an "applovinAdapters" array of lowercased names and adapter versions. For
     * example {APPLOVIN, facebook, admob} gives networks [facebook, admob, APPLOVIN] and
     * applovinAdapters [facebook, admob]; apart from APPLOVIN being last, array order follows
     * HashMap iteration.
     */
    private static JSONObject getTrackedJson(Map<String, Yodo1MasDebuggerIntegrationItem> trackedAdapters){
        JSONObject json = new JSONObject();
        try {
            JSONArray mediates = new JSONArray();
            JSONArray mediateAdapters = new JSONArray();

            Yodo1MasDebuggerIntegrationItem foundSdk = null;
            for (Map.Entry<String, Yodo1MasDebuggerIntegrationItem> entry : trackedAdapters.entrySet()) {
                String networkName = entry.getKey();
                Yodo1MasDebuggerIntegrationItem sdk = entry.getValue();
                // Upper-case keys and lowercase "applovin" are kept out of both arrays, but
                // lowercase "admob" and "ironsource" are not, so they appear in both arrays like
                // any other network.
                if (TextUtils.equals(networkName, "APPLOVIN") || TextUtils.equals(networkName, "applovin") || TextUtils.equals(networkName, "ADMOB") || TextUtils.equals(networkName, "IRONSOURCE")){
                    if (TextUtils.equals(networkName, "APPLOVIN")){
                        foundSdk = sdk;
                    }
                    continue;
                }

                JSONObject sdkNode = new JSONObject();
                sdkNode.put("name", networkName);
                sdkNode.put("version", sdk.sdkVersion);
                mediates.put(sdkNode);

                JSONObject adapterNode = new JSONObject();
                adapterNode.put("name", networkName.toLowerCase());
                // The adapter array records adapterVersionOfApplovin, while the networks entry
                // above records sdkVersion; the two fields of one item feed the two arrays.
                adapterNode.put("version", sdk.adapterVersionOfApplovin);
                mediateAdapters.put(adapterNode);
            }

            // CN tables have no "APPLOVIN" key, so for CN builds this branch never runs and the
            // result holds only "networks".
            if (foundSdk != null) {
                JSONObject sdkNode = new JSONObject();
                sdkNode.put("name", "APPLOVIN");
                sdkNode.put("version", foundSdk.sdkVersion);
                mediates.put(sdkNode);
                json.put("applovinAdapters", mediateAdapters);
            }
            json.put("networks", mediates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns keys, not paths, so callers can look the same key up in the item table; a null or
     * empty table gives an empty list, and list order is the HashMap's unspecified order.
     */
    private static List<String> getExistNetworks(Map<String, String> fullNetworks) {
        List<String> existNetworks = new ArrayList<>();
        if (fullNetworks == null || fullNetworks.size() == 0){
            return existNetworks;
        }

        for (Map.Entry<String, String> entry : fullNetworks.entrySet()) {
            String adapterName = entry.getKey();
            String adapterSpace = entry.getValue();
            if (Yodo1MasUtils.isNetworkExist(adapterSpace)){
                existNetworks.add(adapterName);
            }
        }
        return existNetworks;
    }

    /**
     * GP table from network key to integration item class; the upper-case and lowercase spellings
     * of admob, applovin and ironsource point at the same class, so either spelling can be built.
     */
    private static Map<String, Class> getGPFullNetworkIntegrationItems(Context context) {
        Map<String, Class> fullNetworks;
        fullNetworks = new HashMap<>();

        //mediation
        fullNetworks.put("ADMOB", Yodo1MasDebuggerIntegrationItemAdMob.class);
        fullNetworks.put("APPLOVIN", Yodo1MasDebuggerIntegrationItemApplovin.class);
        fullNetworks.put("IRONSOURCE", Yodo1MasDebuggerIntegrationItemIronSource.class);

        fullNetworks.put("admob", Yodo1MasDebuggerIntegrationItemAdMob.class);
        fullNetworks.put("applovin", Yodo1MasDebuggerIntegrationItemApplovin.class);
        fullNetworks.put("ironsource", Yodo1MasDebuggerIntegrationItemIronSource.class);
        fullNetworks.put("gam_google", Yodo1MasDebuggerIntegrationItemGoogleAdManager.class);
        fullNetworks.put("facebook", Yodo1MasDebuggerIntegrationItemFacebook.class);
        fullNetworks.put("fyber", Yodo1MasDebuggerIntegrationItemFyber.class);
        fullNetworks.put("inmobi", Yodo1MasDebuggerIntegrationItemInMob.class);
        fullNetworks.put("mintegral", Yodo1MasDebuggerIntegrationItemMintegral.class);
        fullNetworks.put("pangle", Yodo1MasDebuggerIntegrationItemPangle.class);
        fullNetworks.put("unity", Yodo1MasDebuggerIntegrationItemUnityAds.class);
        fullNetworks.put("vungle", Yodo1MasDebuggerIntegrationItemVungle.class);
        fullNetworks.put("yandex", Yodo1MasDebuggerIntegrationItemYandex.class);
        fullNetworks.put("bidmachine", Yodo1MasDebuggerIntegrationItemBidMachine.class);
        fullNetworks.put("bigo", Yodo1MasDebuggerIntegrationItemBigo.class);
        return fullNetworks;
    }

    /**
     * Public and rebuilt on each call, so each caller gets its own new HashMap and changes to it
     * do not reach later calls.
     */
    public static Map<String, String> getGPFullNetworks() {
        Map<String, String> fullNetworks;
        fullNetworks = new HashMap<>();

        //mediation
        fullNetworks.put("ADMOB", "admob.Yodo1MasAdMobMaxAdapter");
        fullNetworks.put("APPLOVIN", "applovin.Yodo1MasAppLovinMaxAdapter");
        fullNetworks.put("IRONSOURCE", "ironsource.Yodo1MasIronSourceMaxAdapter");

        fullNetworks.put("admob", "admob.Yodo1MasAdMobAdapter");
        fullNetworks.put("applovin", "applovin.Yodo1MasAppLovinAdapter");
        fullNetworks.put("ironsource", "ironsource.Yodo1MasIronSourceAdapter");
        // Key "gam_google" must stay identical to the key used in
        // getGPFullNetworkIntegrationItems, or this adapter would be detected but never built.
        fullNetworks.put("gam_google", "gam.Yodo1MasGoogleAdManagerAdapter");
        fullNetworks.put("facebook", "facebook.Yodo1MasFacebookAdapter");
        fullNetworks.put("fyber", "fyber.Yodo1MasFyberAdapter");
        fullNetworks.put("inmobi", "inmobi.Yodo1MasInMobiAdapter");
        fullNetworks.put("mintegral", "mintegral.Yodo1MasMintegralAdapter");
        fullNetworks.put("pangle", "pangle.Yodo1MasPangleAdapter");
        fullNetworks.put("unity", "unityads.Yodo1MasUnityAdsAdapter");
        fullNetworks.put("vungle", "vungle.Yodo1MasVungleAdapter");
        fullNetworks.put("yandex", "yandex.Yodo1MasYandexAdapter");
        fullNetworks.put("bidmachine", "bidmachine.Yodo1MasBidMachineAdapter");
        fullNetworks.put("bigo", "bigo.Yodo1MasBigoAdapter");
        return fullNetworks;
    }

    /**
     * CN table from network key to integration item class; "mintegralcn" reuses the same Mintegral
     * item class as the GP "mintegral" key.
     */
    private static Map<String, Class> getCNFullNetworkIntegrationItems(Context context) {
        Map<String, Class> fullNetworks;
        fullNetworks = new HashMap<>();

        fullNetworks.put("mintegralcn", Yodo1MasDebuggerIntegrationItemMintegral.class);
        fullNetworks.put("tencent", Yodo1MasDebuggerIntegrationItemTencent.class);
        fullNetworks.put("csj", Yodo1MasDebuggerIntegrationItemCsj.class);
        fullNetworks.put("233", Yodo1MasDebuggerIntegrationItem233.class);
        fullNetworks.put("honor", Yodo1MasDebuggerIntegrationItemHonor.class);
        fullNetworks.put("huawei", Yodo1MasDebuggerIntegrationItemHuawei.class);
        fullNetworks.put("4399", Yodo1MasDebuggerIntegrationItem4399.class);
        fullNetworks.put("4399mob", Yodo1MasDebuggerIntegrationItem4399Mob.class);
        fullNetworks.put("oppo", Yodo1MasDebuggerIntegrationItemOppo.class);
        fullNetworks.put("uc", Yodo1MasDebuggerIntegrationItemUc.class);
        fullNetworks.put("vivo", Yodo1MasDebuggerIntegrationItemVivo.class);
        fullNetworks.put("xiaomi", Yodo1MasDebuggerIntegrationItemXiaomi.class);
        return fullNetworks;
    }

    /**
     * Public and rebuilt on each call like the GP table; it holds only lowercase keys, so none of
     * the upper-case mediation handling in getTrackedJson applies in CN builds.
     */
    public static Map<String, String> getCNFullNetworks() {
        Map<String, String> fullNetworks;
        fullNetworks = new HashMap<>();

        // The "mintegralcn" key is checked with the same adapter path string as the GP "mintegral"
        // entry, so only the region decides which key is reported.
        fullNetworks.put("mintegralcn", "mintegral.Yodo1MasMintegralAdapter");
        fullNetworks.put("tencent", "tencent.Yodo1MasTencentAdapter");
        fullNetworks.put("csj", "csj.Yodo1MasCsjAdapter");
        fullNetworks.put("233", "ly233.Yodo1Mas233Adapter");
        fullNetworks.put("honor", "honor.Yodo1MasHonorAdapter");
        fullNetworks.put("huawei", "huawei.Yodo1MasHuaweiAdapter");
        fullNetworks.put("4399", "m4399.Yodo1Mas4399Adapter");
        fullNetworks.put("4399mob", "m4399mob.Yodo1Mas4399MobAdapter");
        fullNetworks.put("oppo", "oppo.Yodo1MasOppoAdapter");
        fullNetworks.put("uc", "uc.Yodo1MasUcAdapter");
        fullNetworks.put("vivo", "vivo.Yodo1MasVivoAdapter");
        fullNetworks.put("xiaomi", "xiaomi.Yodo1MasXiaomiAdapter");
        return fullNetworks;
    }

}
