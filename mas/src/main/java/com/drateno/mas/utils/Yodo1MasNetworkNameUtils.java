/*
 * Translates in both directions between network codes and display names using one fixed table,
 * where each row holds a code, its display name and any extra names. getNetworkName matches codes
 * only, while getNetworkCode matches any entry of a row.
 */
package com.drateno.mas.utils;

/**
 * Maps between the SDK's network codes (as in the ad config, e.g. "admob") and the display names
 * of the networks (e.g. "Google AdMob"), which are also the names mediation reports for them.
 */
public class Yodo1MasNetworkNameUtils {

    /**
     * {code, display name, other names the network is reported under}
     */
    private static final String[][] NETWORKS = {
            {"applovin", "AppLovin"},
            {"admob", "Google AdMob", "AdMob"},
            {"gam_google", "Google Ad Manager"},
            {"ironsource", "IronSource"},
            {"bidmachine", "BidMachine"},
            {"bigo", "Bigo Ads"},
            {"fyber", "DT Exchange", "Fyber"},
            {"inmobi", "InMobi"},
            {"mintegral", "Mintegral"},
            {"facebook", "Meta Audience Network", "Facebook"},
            {"pangle", "Pangle"},
            {"unity", "Unity Ads"},
            {"vungle", "Liftoff Monetize", "Vungle"},
            {"yandex", "Yandex"},
            {"mytarget", "MyTarget"},
            {"kidoz", "Kidoz"},
            {"drateno", "Drateno"},
    };

    /**
     * Display name for a network code. Anything else, including a display name, is returned as
     * it is, so mapping twice gives the same result.
     */
    public static String getNetworkName(String networkCode) {
        // This is an exact, case-sensitive match on the code column only. For example, "vungle"
        // gives "Liftoff Monetize", but "Vungle" comes back unchanged.
        for (String[] network : NETWORKS) {
            if (network[0].equals(networkCode)) {
                return network[1];
            }
        }
        // A null code matches nothing and comes back as null.
        return networkCode;
    }

    /**
     * Network code for a reported network name, ignoring case. An unknown name, or null, is
     * returned as it is.
     */
    public static String getNetworkCode(String networkName) {
        // Every entry of a row is compared, including the code itself, so "DT Exchange", "fyber"
        // and "FYBER" all give "fyber". Rows are scanned in table order and the first match wins.
        for (String[] network : NETWORKS) {
            for (String name : network) {
                if (name.equalsIgnoreCase(networkName)) {
                    return network[0];
                }
            }
        }
        return networkName;
    }
}
