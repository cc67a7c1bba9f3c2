/*
 * Holds one app_id string in a public field, with no logic.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasInitMediationAdapterInfo {

    public String app_id;

}
