/*
 * Holds one ad network's name, app id and app key.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasInitNetworkInfo {

    public String ad_network_name;

    public String ad_network_app_id;

    public String ad_network_app_key;

}
