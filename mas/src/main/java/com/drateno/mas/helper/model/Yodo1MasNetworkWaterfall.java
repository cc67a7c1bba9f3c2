/*
 * Holds a network name and its list of placements in public fields.
 */
package com.drateno.mas.helper.model;

import java.util.List;

public class Yodo1MasNetworkWaterfall {

    public String network;

    /**
     * This stays null unless it is assigned, so check it before iterating.
     */
    public List<Yodo1MasNetworkPlacement> placements;

}
