/*
 * Pairs a mediation name and unit id with an amazon adapter entry.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasNetworkMediation {

    public String name;

    public String unit_id;

    public Yodo1MasNetworkMediationAdapter amazon;

}
