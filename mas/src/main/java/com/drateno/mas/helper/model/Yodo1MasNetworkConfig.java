/*
 * Holds one Yodo1MasNetworkAdvert for each of nativeads, banner, reward, interstitial, rewardinter
 * and openads, and any of them may be null.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasNetworkConfig {

    public Yodo1MasNetworkAdvert nativeads;

    public Yodo1MasNetworkAdvert banner;

    public Yodo1MasNetworkAdvert reward;

    public Yodo1MasNetworkAdvert interstitial;

    public Yodo1MasNetworkAdvert rewardinter;

    public Yodo1MasNetworkAdvert openads;

}
