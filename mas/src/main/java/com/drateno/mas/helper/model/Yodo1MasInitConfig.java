/*
 * Groups the ad network list and mediation list that Yodo1MasInitData carries as init_config.
 */
package com.drateno.mas.helper.model;

import java.util.List;

public class Yodo1MasInitConfig {

    public List<Yodo1MasInitNetworkInfo> ad_network_list;

    public List<Yodo1MasInitMediationInfo> mediation_list;

}
