/*
 * Keeps two JSON lists in the SDK's SharedPreferences, written with Gson: recent ad display
 * records and pending issue reports. addRecord appends a record and keeps at most five. sendReport
 * fills a report with app and device details and appends it to the pending reports. It then clears
 * the records, saves the pending list capped at two, and posts that list with signed headers. A
 * 200 reply removes the pending reports; otherwise they stay stored for retrySendReport.
 */
package com.drateno.mas.reportad;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasThinkingData;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.network.Yodo1MasNetwork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Yodo1MasAdReportHelper {
    private static Yodo1MasAdReportHelper instance;
    private static final String TAG = "Yodo1MasAdReportHelper";
    public static Yodo1MasAdReportHelper getInstance(){
        if(instance==null){
            instance = new Yodo1MasAdReportHelper();
        }
        return instance;
    }

    /**
     * Preference keys for the stored record list and the pending report list.
     */
    private static final String KEY_LATEST_AD_RECORDS = "DRATENO_LASTE_AD_RECORDS";
    private static final String KEY_LATEST_AD_REPORTS = "DRATENO_LASTE_AD_REPORTS";

    /**
     * Posts every given report in one JSON array. Nothing is sent for a null or empty list.
     */
    private void _sendReport(List<Yodo1MasAdReport> lastreports){
        if(lastreports==null||lastreports.size()==0){
            return;
        }

        HashMap<String,String> headers = new HashMap<>();
        long timestamp = System.currentTimeMillis();
        String bundleId = Yodo1MasHelper.getInstance().getPackageName(Yodo1MasHelper.getInstance().getApplication());
        // The signature is the md5 of the bundle id and timestamp joined with a fixed prefix. For
        // example, bundle com.example.game at 1000 ms signs "REPORT_SALT-com.example.game-1000".
        // The same timestamp goes in X-Timestamp.
        String signature = Yodo1MasAdReportUtil.md5("REPORT_SALT-"+bundleId+"-"+timestamp);
        headers.put("X-Bundle-Id", bundleId);
        headers.put("X-Timestamp", String.valueOf(timestamp));
        headers.put("X-Signature", signature);

        Gson gson = new Gson();
        // Gson output is parsed into a JSONArray and re-serialised before sending; a parse failure
        // is rethrown unchecked to the caller.
        String jsonStr = gson.toJson(lastreports);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonStr);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Yodo1MasNetwork.getInstance().POST(Yodo1MasNetwork.REPORT_AD_ISSUES_URL, jsonArray.toString(), headers, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String response,int code, String message) {
                Yodo1MasLog.d(TAG,"send ad reports onResponse - code:" + code);
                // Only status 200 clears the stored reports; other 2xx replies and errors leave
                // them for a later retrySendReport.
                if(code==200){
                    cleanReports();
                }
            }
            @Override
            public void onError(Exception error) {
                Yodo1MasLog.d(TAG,"send ad reports onFailure error :" + error.getMessage());
            }
        });

    }

    /**
     * Drops only the first, oldest element, and it does so on the caller's list itself. Adding one
     * report to two stored ones therefore gives 3, trimmed to 2, and that trimmed list is also
     * what gets sent.
     */
    private void saveReports(List<Yodo1MasAdReport> reports){
        if(reports==null||reports.size()==0){
            return;
        }
        if(reports.size()>2){
            reports.remove(0);
        }
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(reports);
        editor.putString(KEY_LATEST_AD_REPORTS, jsonStr);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored, because Gson gives null for null input. When the stored
     * JSON cannot be parsed, the stored value is deleted and an empty list is returned instead.
     */
    private List<Yodo1MasAdReport> getReports(){
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        String reportsJson = sharedPreferences.getString(KEY_LATEST_AD_REPORTS, null);
        List<Yodo1MasAdReport> rlt = new ArrayList<>();
        Gson gson = new Gson();
        try{
            Type type = new TypeToken<List<Yodo1MasAdReport>>() {}.getType();
            rlt = gson.fromJson(reportsJson, type);
        }catch (Exception error){
            Yodo1MasLog.d(TAG,"reportsJson: "+reportsJson);
            Yodo1MasLog.w("Mehtod: getReports: error: "+error.getMessage());
            cleanReports();
        }

        return rlt;
    }

    private void cleanReports(){
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_LATEST_AD_REPORTS);
        editor.apply();
    }


    /**
     * Like saveReports, this trims the caller's list by dropping its oldest entry. It keeps at
     * most five, provided records are added one at a time as addRecord does.
     */
    private void saveRecords(List<Yodo1MasAdRecord> records){
        if(records==null||records.size()==0){
            return;
        }
        if(records.size()>5){
            records.remove(0);
        }
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(records);
        editor.putString(KEY_LATEST_AD_RECORDS, jsonStr);
        editor.apply();
    }

    private void cleanRecords(){
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_LATEST_AD_RECORDS);
        editor.apply();
    }

    /**
     * The report carries the whole record list and the chosen index, so the server gets the other
     * recent ads as context.
     */
    public void sendReport(int ad_type,int issue_type,String email,String issue_desc,List<Yodo1MasAdRecord> ads_list,int report_ad_index){

        Application context = Yodo1MasHelper.getInstance().getApplication();

        Yodo1MasAdReport report = new Yodo1MasAdReport();
        report.app_key = Yodo1MasHelper.getInstance().getAppkey();
        report.bundle_id = Yodo1MasHelper.getInstance().getPackageName(context);
        report.platform = Yodo1MasAdReportUtil.getOSPlatform();
        report.os_version = Build.VERSION.RELEASE;
        report.sdk_version = Yodo1MasHelper.getInstance().getSdkVersion();
        report.internet_type = Yodo1MasAdReportUtil.getNetworkType(context);
        report.device_type = Build.BRAND;
        report.device_model = Build.MODEL;
        report.mas_device_id = Yodo1MasHelper.getInstance().getAndroidId();

        report.gaid = Yodo1MasHelper.getInstance().getGaid();

        report.ad_type = ad_type;
        report.report_ad_index = report_ad_index;
        report.issue_type = issue_type;
        report.issue_desc = issue_desc;
        report.email = email;
        report.report_timestamp = System.currentTimeMillis();
        report.thinking_distinct_id = Yodo1MasThinkingData.getTDDistinctId();
        report.thinking_device_id = Yodo1MasThinkingData.getTDDeviceId();

        report.ads_list = ads_list;

        // Earlier unsent reports are included, so each send also retries any reports that are
        // still pending.
        List<Yodo1MasAdReport> lastreports = getReports();
        if(lastreports==null){
            lastreports = new ArrayList<>();
        }
        lastreports.add(report);
        // The records are cleared once a report is built, because they now travel inside the
        // report.
        cleanRecords();

        saveReports(lastreports);

        _sendReport(lastreports);

    }

    /**
     * Resends the stored pending reports as they are, with a fresh timestamp and signature; it
     * does nothing when none are stored.
     */
    public void retrySendReport(){
        List<Yodo1MasAdReport> lastreports = getReports();
        if(lastreports==null||lastreports.size()==0){
            return;
        }
        _sendReport(lastreports);
    }

    /**
     * A null record is ignored. Otherwise the record is appended after the stored ones, so the
     * newest is always last.
     */
    public void addRecord(Yodo1MasAdRecord record){
        if(record==null){
            return;
        }
        List<Yodo1MasAdRecord> olds = getRecords();
        if(olds==null){
            olds = new ArrayList<>();
        }
        olds.add(record);
        saveRecords(olds);
    }

    /**
     * Returns null when nothing has been stored yet. Unlike getReports, a parse error here is not
     * caught.
     */
    public List<Yodo1MasAdRecord> getRecords() {
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        String reportsJson = sharedPreferences.getString(KEY_LATEST_AD_RECORDS, null);

        Gson gson = new Gson();
        Type type = new TypeToken<List<Yodo1MasAdRecord>>() {}.getType();
        return gson.fromJson(reportsJson, type);
    }
}
