/*
 * Plain data for one ad issue report, with public fields serialized by Gson. It combines app and
 * device details, the chosen issue, the user's text and email, and the list of recent ad records.
 * report_ad_index points to one record in that list by its ad_index.
 */
package com.drateno.mas.reportad;

import java.util.List;

/**
 * One ad issue report as sent to Yodo1MasNetwork.REPORT_AD_ISSUES_URL. Field names are the JSON
 * keys (Gson).
 */
public class Yodo1MasAdReport {
    public String app_key;
    public String bundle_id;
    public String platform;
    public String os_version;
    public String sdk_version;
    public String internet_type;
    public String device_type;
    public String device_model;
    public String mas_device_id;
    public String gaid;
    /** Yodo1Mas.AdType.getValue() of the reported ad. */
    public int ad_type;
    /** ad_index of the reported ad in ads_list. */
    public int report_ad_index;
    /** 1-9, the issue picked in the report dialog. */
    public int issue_type;
    public String issue_desc;
    public String email;
    public long report_timestamp;
    public String thinking_distinct_id;
    public String thinking_device_id;
    public List<Yodo1MasAdRecord> ads_list;
}
