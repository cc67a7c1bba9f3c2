/*
 * Describes one ad type by name and size, with its mediation list, fallback waterfall and times
 * setting, all null until assigned.
 */
package com.drateno.mas.helper.model;

import java.util.List;

public class Yodo1MasNetworkAdvert {

    public String name;

    public String size;

    public List<Yodo1MasNetworkMediation> mediation_list;

    public List<Yodo1MasNetworkWaterfall> fallback_waterfall;

    public Yodo1MasAdTimesSetting times_setting;

}
