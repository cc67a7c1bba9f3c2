/*
 * Holds one unit_id string in a public field, with no logic.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasNetworkMediationAdapter {

    public String unit_id;

}
