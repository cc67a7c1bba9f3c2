/*
 * Plain data for one shown ad, with public fields that Gson writes and reads under the same names.
 * A report lists these records in ads_list and names the reported one by its ad_index.
 */
package com.drateno.mas.reportad;

/**
 * One displayed ad, kept so that a user can report it. Field names are the JSON keys (Gson) of
 * the stored records and of "ads_list" in a report.
 */
public class Yodo1MasAdRecord {
    /** Position in the list offered to the user; set when the report dialog is built. */
    public int ad_index;
    /** Yodo1Mas.AdType.getValue() of the ad. */
    public int mas_ad_type;
    public String ad_format;
    public String ad_network;
    public String ad_unit_id;
    public String video_url;
    public String serve_id;
    public String creative_id;
    public String ad_review_creative_id;
    public String dsp_name;
    public String dsp_id;
    /** Device time of the display, in milliseconds. */
    public long ad_display_timestamp;
    public String advertiser;
    public String ad_package_name;
}
