/*
 * When test_mode is 1, dealWithTestModel rewrites the init data in place and returns the same
 * object: the init network list and every ad type's waterfall are replaced by one "drateno" entry.
 * Any other data passes through unchanged. Private helpers build the replacement pieces, each call
 * creating new lists, so no two ad types share a list.
 */
package com.drateno.mas.helper.model;

import java.util.ArrayList;

/**
 * Rewrites server init data so every ad type is served only by the "drateno" test network.
 */
public class TestModeUtil {

    public static Yodo1MasInitData dealWithTestModel(Yodo1MasInitData data){
        // The null check comes before the comparison, because comparing the boxed test_mode with 1
        // unboxes it and would throw on null. A value of 0, a null value or null data returns the
        // input unchanged.
        if(data!=null && data.test_mode !=null && data.test_mode ==1){
            // An init_config may leave out either list, so both are set to new empty lists.
            if(data.init_config == null ){
                data.init_config = new Yodo1MasInitConfig();
                data.init_config.mediation_list = new ArrayList<>();
                data.init_config.ad_network_list = new ArrayList<>();
            }
            Yodo1MasInitConfig initConfig = data.init_config;
            // The existing lists are discarded rather than filtered, so only the test network
            // remains in the init config.
            initConfig.mediation_list = new ArrayList<>();
            initConfig.ad_network_list = new ArrayList<>();
            initConfig.ad_network_list.add(getTestInitNetworkInfo());

            if(data.ad_network_config == null){
                data.ad_network_config = new Yodo1MasNetworkConfig();
            }

            Yodo1MasNetworkConfig networkConfig = data.ad_network_config;
            // Each of the six ad types is rewritten, and any that was missing is created, so none
            // of them is null afterwards.
            networkConfig.banner = getTestModelNetworkAdvert(networkConfig.banner);
            networkConfig.interstitial = getTestModelNetworkAdvert(networkConfig.interstitial);
            networkConfig.reward = getTestModelNetworkAdvert(networkConfig.reward);
            networkConfig.nativeads = getTestModelNetworkAdvert(networkConfig.nativeads);
            // The default applies only when no native size was set; an existing size is kept.
            if(networkConfig.nativeads.size == null){
                networkConfig.nativeads.size = "medium";
            }
            networkConfig.rewardinter = getTestModelNetworkAdvert(networkConfig.rewardinter);
            networkConfig.openads = getTestModelNetworkAdvert(networkConfig.openads);
        }
        return data;
    }

    /**
     * Reuses the given advert object but blanks its name, empties its mediation list and replaces
     * the fallback waterfall with a single test waterfall.
     */
    private static Yodo1MasNetworkAdvert getTestModelNetworkAdvert(Yodo1MasNetworkAdvert advert){
        if(advert ==null){
            advert = new Yodo1MasNetworkAdvert();
        }
        advert.name = "";
        advert.mediation_list = new ArrayList<>();
        advert.fallback_waterfall=new ArrayList<>();
        advert.fallback_waterfall.add(getTestNetworkWaterfall());
        return advert;
    }

    private static Yodo1MasNetworkWaterfall getTestNetworkWaterfall(){
        Yodo1MasNetworkWaterfall waterfall = new Yodo1MasNetworkWaterfall();
        waterfall.network="drateno";
        Yodo1MasNetworkPlacement placement = new Yodo1MasNetworkPlacement();
        // A single placement with a manual price of 0.01 and an empty network code.
        placement.price_type = "manual";
        placement.price = 0.01;
        placement.network_code = "";

        waterfall.placements= new ArrayList<>();
        waterfall.placements.add(placement);

        return waterfall;
    }

    /**
     * The test network is listed with an empty app id and key.
     */
    private static Yodo1MasInitNetworkInfo  getTestInitNetworkInfo(){
        Yodo1MasInitNetworkInfo  networkInfo= new Yodo1MasInitNetworkInfo();
        networkInfo.ad_network_name= "drateno";
        networkInfo.ad_network_app_id="";
        networkInfo.ad_network_app_key="";
        return networkInfo;
    }


}
