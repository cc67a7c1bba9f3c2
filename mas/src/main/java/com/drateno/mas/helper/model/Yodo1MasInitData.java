/*
 * Holds the app's identity, country, test and store flags, and nested network and init configs.
 * The boxed Integer and Boolean fields can be null.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasInitData {

    public String app_id;

    public String app_key;

    public String app_name;

    public String bundle_id;

    public String country;

    public Integer test_mode;

    public Integer test_device;

    public Boolean cn_store_on;

    public Yodo1MasNetworkConfig ad_network_config;

    public Yodo1MasInitConfig init_config;
}
