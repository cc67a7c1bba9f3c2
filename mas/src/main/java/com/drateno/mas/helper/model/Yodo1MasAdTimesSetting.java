package com.drateno.mas.helper.model;

/**
 * Interstitial capping and pacing. 0 for both means no limit.
 */
public class Yodo1MasAdTimesSetting {

    /**
     * 每日展示次数上限
     */
    public double capping_day_limit;

    /**
     * 展示间隔(秒)
     */
    public double pacing_frequency;

}
