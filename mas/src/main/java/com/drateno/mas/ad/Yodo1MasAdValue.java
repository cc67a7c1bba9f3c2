/*
 * Holds the revenue, currency, precision and network name of one ad showing; setters fill it and
 * getters or a property map read it. The base adapter builds one in adValue and merges
 * getPropertiesMap into its impression properties, so these key names become event property names.
 */
package com.drateno.mas.ad;

import java.util.HashMap;
import java.util.Map;

public class Yodo1MasAdValue {
    private double revenue;
    private String currency;
    private String revenuePrecision;
    private String networkName;

    public double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRevenuePrecision(String revenuePrecision) {
        this.revenuePrecision = revenuePrecision;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * Returns a new map on each call with exactly four keys. Unset string fields become null
     * entries, since HashMap accepts null values.
     */
    public Map<String, Object> getPropertiesMap(){
        Map<String, Object> adValueMap = new HashMap<>();
        adValueMap.put("revenue", revenue);
        adValueMap.put("revenuePrecision", revenuePrecision);
        adValueMap.put("currency", currency);
        adValueMap.put("networkName", networkName);
        return adValueMap;
    }
}
