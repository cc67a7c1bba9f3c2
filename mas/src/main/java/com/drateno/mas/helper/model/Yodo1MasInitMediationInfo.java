/*
 * Names one mediation with its app id and key, plus an amazon adapter entry.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasInitMediationInfo {

    public String name;

    public String app_id;

    public String app_key;

    public Yodo1MasInitMediationAdapterInfo amazon;

}
