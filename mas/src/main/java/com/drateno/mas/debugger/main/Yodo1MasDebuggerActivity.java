/*
 * Builds a diagnostics screen that lists app details, SDK integration status, privacy values and,
 * once the SDK is initialized, the first mediation network for each ad type. onCreate sets up the
 * list and its click routing, shows a progress dialog, and POSTs the SDK version and OS to the
 * debug-info endpoint. Both the success and the error callbacks call loadData, so the list appears
 * whether or not the server answers. loadData fills items and the adapter's dataSource on a new
 * thread, in display order, then moves to the UI thread to dismiss the dialog and refresh the
 * list. The server reply, kept in info, feeds only the App Version icon and the IP row.
 */
package com.drateno.mas.debugger.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.config.Yodo1MasDebuggerAdsConfigActivity;
import com.drateno.mas.debugger.integration.Yodo1MasDebuggerIntegrationActivity;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasPrivacy;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.utils.RR;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasDebuggerActivity extends AppCompatActivity {

    /**
     * Holds the row list that loadData rebuilds; onCreate sets its listener to open the detail
     * screens.
     */
    private final Yodo1MasDebuggerAdapter adapter = new Yodo1MasDebuggerAdapter();

    /**
     * Integration items that have a Drateno adapter. loadData refills this list, and the Integration
     * Status row passes it to the detail screen.
     */
    private final ArrayList<Yodo1MasDebuggerIntegrationItem> items = new ArrayList<>();

    /**
     * Parsed body of the debug-info reply. It stays null when the request fails, the code is not
     * 200, or the body is empty or not valid JSON; App Version then gets no icon and IP shows
     * "null".
     */
    private JSONObject info;

    /**
     * Shown in onCreate before the request is sent and dismissed once loadData hands its rows to
     * the UI thread, or in onDestroy.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Drateno Mas Debugger");
        View view = LayoutInflater.from(this).inflate(RR.layout(this, "drateno_mas_debugger_activity"), null);
        setContentView(view);
        // Integration Status opens the integration detail screen, and the six ad-type rows open
        // the ads config screen; clicks on any other row do nothing.
        adapter.listener = item -> {
            if (Yodo1MasDebuggerItem.KEY_INTEGRATION_STATUS.equals(item.key)) {
                Intent intent = new Intent(Yodo1MasDebuggerActivity.this, Yodo1MasDebuggerIntegrationActivity.class);
                // items is read at click time, so the detail screen gets whatever the most recent
                // loadData run left there; before the first run finishes, the list can be empty.
                intent.putParcelableArrayListExtra(Yodo1MasDebuggerIntegrationActivity.KEY_DATA_SOURCE, items);
                startActivity(intent);
            } else if (Yodo1MasDebuggerItem.KEY_AD_REWARDED.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_INTERSTITIAL.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_REWARDED_INTERSTITIAL.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_BANNER.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_APP_OPEN.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_NATIVE.equals(item.key)) {
                // Ad rows start with the string "null" and get a network name only when an adapter
                // exists for that type; such rows and rows with an empty value open nothing.
                if (TextUtils.isEmpty(item.value) || "null".equals(item.value)) {
                    return;
                }
                Intent intent = new Intent(Yodo1MasDebuggerActivity.this, Yodo1MasDebuggerAdsConfigActivity.class);
                intent.putExtra(Yodo1MasDebuggerAdsConfigActivity.KEY_AD_TYPE, item.key);
                intent.putExtra(Yodo1MasDebuggerAdsConfigActivity.KEY_AD_NETWORK, item.value);
                startActivity(intent);
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView recyclerView = findViewById(RR.id(this, "drateno_mas_debugger_list"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        dialog = new ProgressDialog(this);
        dialog.show();

        // The body looks like {"sdk_version": <current SDK version>, "os": "Android"}; if a put
        // throws, the partly filled object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdk_version", Yodo1MasHelper.getInstance().getSdkVersion());
            jsonObject.put("os", "Android");
        } catch (JSONException e){
            e.printStackTrace();
        }
        Yodo1MasNetwork.getInstance().POST(Yodo1MasNetwork.GET_DEBUG_INFO_URL,
                        jsonObject.toString(),
                        new Yodo1MasNetwork.ResultCallback() {
                    @Override
                    public void onSuccess(String response, int code, String message) {
                        // info is set only by a 200 response with a non-empty, parseable body; any
                        // other outcome leaves it as it was.
                        if (code == 200) {
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    info = new JSONObject(response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The list is built after every reply, with or without usable debug info.
                        loadData();
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed request still builds the list, just without the server-derived
                        // App Version icon and IP.
                        loadData();
                    }
                });
    }

    /**
     * A request still out when the screen goes must not leave its dialog's window behind; the
     * later dismiss in loadData then does nothing.
     */
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {
        // Rows are assembled off the main thread, and the RecyclerView is told about them only by
        // the runOnUiThread block at the end.
        new Thread(() -> {
            // Both lists are cleared first, so a second run replaces the rows instead of adding a
            // duplicate set.
            items.clear();
            adapter.dataSource.clear();

            //region App
            adapter.dataSource.add(new Yodo1MasDebuggerSection("App Base Info", null));
            //region AppKey
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_APP_KEY, "AppKey", Yodo1MasHelper.getInstance().getAppkey(), 0, null));
            //endregion

            //region Bundle Id
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_BUNDLE_ID, "Bundle ID", Yodo1MasUtils.getPackageName(this), 0, null));
            //endregion

            //region App version
            String versionStatus = null;
            // "is_lasted" true gives the pass icon and false the warn icon; a missing key or a
            // value that is not boolean leaves versionStatus null, so no icon is shown.
            if (info != null && info.has("is_lasted")) {
                try {
                    boolean isLasted = info.getBoolean("is_lasted");
                    if (isLasted) {
                        versionStatus = "drateno_mas_check_pass";
                    } else {
                        versionStatus = "drateno_mas_check_warn";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The fifth constructor argument becomes the item's arrow, which the adapter loads as
            // the row's drawable; null leaves the icon blank.
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_APP_VERSION, "App Version", Yodo1MasUtils.getAppVersion(this), 0, versionStatus));
            //endregion

            String ip = null;
            // The IP comes only from the server reply; without it the value is null and the
            // adapter prints "null".
            if (info != null && info.has("ip")) {
                try {
                    ip = info.getString("ip");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_IP, "IP", ip, 0, null));

            //region Google Advertising ID
            String gaid = Yodo1MasHelper.getInstance().getGaid();
            // A null or empty GAID gets the warn icon; any other value gets the pass icon.
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_GAID, "GAID", gaid, 0, TextUtils.isEmpty(gaid) ? "drateno_mas_check_warn" : "drateno_mas_check_pass"));
            //endregion

            //region Is Test device
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_TEST_DEVICE, "Test Device", Yodo1MasHelper.getInstance().isTestDevice() ? "True" : "False", 0, null));
            //endregion

            //region Test Mode
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_TEST_MODE, "Test Mode", Yodo1MasHelper.getInstance().isTestMode() ? "On" : "Off", 0, null));
            //endregion
            //endregion

            //region Integration
            adapter.dataSource.add(new Yodo1MasDebuggerSection("SDK Integration", null));

            //region MAS SDK Version
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_MAS_SDK_VERSION, "MAS SDK Version", Yodo1MasHelper.getInstance().getSdkVersion(), 0, "drateno_mas_check_warn"));
            //endregion

            //region Items
            List<Yodo1MasDebuggerIntegrationItem> networks;
            // "mas_gp_family" selects googleNetworks and "mas_gp_lite" selects liteNetworks; any
            // other value, and a null or empty type, falls back to fullNetworks.
            String sdkType = Yodo1MasUtils.getSdkType(getApplicationContext());
            if (!TextUtils.isEmpty(sdkType)) {
                switch (sdkType) {
                    case "mas_gp_family":
                        networks = Yodo1MasDebuggerIntegrationItem.googleNetworks(this);
                        break;
                    case "mas_gp_lite":
                        networks = Yodo1MasDebuggerIntegrationItem.liteNetworks(this);
                        break;
                    default:
                        networks = Yodo1MasDebuggerIntegrationItem.fullNetworks(this);
                        break;
                }
            } else {
                networks = Yodo1MasDebuggerIntegrationItem.fullNetworks(this);
            }

            // Networks whose Drateno adapter status is Null are dropped here. They affect neither
            // the status row nor the detail screen.
            for (Yodo1MasDebuggerIntegrationItem item : networks) {
                if (item.adapterStatusOfDrateno != Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
                    items.add(item);
                }
            }
            //endregion

            //region Integration Status
            boolean success = items.size() > 0;

            // Success needs at least one kept network, and every kept network must have non-Null
            // SDK and Drateno adapter statuses. For example, five networks with one SDK status
            // Null give Fail with the error icon, and an empty list also gives Fail.
            for (Yodo1MasDebuggerIntegrationItem item : items) {
                if (item.sdkStatus == Yodo1MasDebuggerIntegrationItem.SdkStatus.Null
                        || item.adapterStatusOfDrateno == Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
                    success = false;
                    break;
                }
            }

            // This is the row the click listener matches by KEY_INTEGRATION_STATUS to open the
            // items detail screen.
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_INTEGRATION_STATUS, "Integration Status", success ? "Success" : "Fail", 0, success ? "drateno_mas_check_pass" : "drateno_mas_check_error"));
            //endregion

            //region User Privacy Dialog
            boolean enableUserPrivacyDialog = false;
            // With no build config, Privacy Dialog shows Off.
            Yodo1MasAdBuildConfig config = Yodo1MasHelper.getInstance().getAdBuildConfig();
            if (config != null) {
                enableUserPrivacyDialog = config.isEnableUserPrivacyDialog();
            }
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_PRIVACY_DIALOG, "Privacy Dialog", enableUserPrivacyDialog ? "On" : "Off", 0, null));
            //endregion

            //region Privacy
            Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
            // The COPPA, GDPR and CCPA rows show the privacy singleton's string forms as they are,
            // with no status icon.
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_COPPA_VALUE, "COPPA Value", Yodo1MasPrivacy.getInstance().getCOPPAAgeRestrictedString(), 0, null));
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_GDPR_VALUE, "GDPR Value", Yodo1MasPrivacy.getInstance().getGDPRUserConsentString(), 0, null));
            adapter.dataSource.add(new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_CCPA_VALUE, "CCPA Value", Yodo1MasPrivacy.getInstance().getCCPADoNotSellString(), 0, null));
            //endregion
            //endregion

            //region Ads Config
            if (Yodo1MasHelper.getInstance().isInit()) {
                // The section detail reads "Test ads" only when test device and test mode are both
                // on; if either is off, it reads "Live ads".
                boolean isTest = Yodo1MasHelper.getInstance().isTestDevice() && Yodo1MasHelper.getInstance().isTestMode();
                adapter.dataSource.add(new Yodo1MasDebuggerSection("Ads Config", isTest ? "Test ads" : "Live ads"));

                // Each ad row starts with the text "null" and no icon. If the helper reports
                // adapters for its type, the row shows the first adapter's mediationName and the
                // right-arrow icon, which also lets the click listener open the config screen for
                // it.
                Yodo1MasDebuggerItem item = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_REWARDED, "Rewarded Video", "null", 0, null);
                List<Yodo1MasAdapterBase> adapters = Yodo1MasHelper.getInstance().getAdaptersForReward();
                // Only the first adapter is shown; with three rewarded adapters, the row displays
                // the first one's mediationName and ignores the rest.
                if (adapters.size() > 0) {
                    item.value = adapters.get(0).mediationName;
                    item.arrow = "drateno_mas_arrow_right";
                }
                adapter.dataSource.add(item);

                // Interstitial follows the same pattern: "null" without adapters, otherwise the
                // first adapter's mediationName plus the arrow.
                item = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_INTERSTITIAL, "Interstitial Video", "null", 0, null);
                adapters = Yodo1MasHelper.getInstance().getAdaptersForInterstitial();
                if (adapters.size() > 0) {
                    item.value = adapters.get(0).mediationName;
                    item.arrow = "drateno_mas_arrow_right";
                }
                adapter.dataSource.add(item);

                // Rewarded interstitial is filled from its own adapter list in the same way.
                item = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_REWARDED_INTERSTITIAL, "Rewarded Interstitial", "null", 0, null);
                adapters = Yodo1MasHelper.getInstance().getAdaptersForRewardedInterstitial();
                if (adapters.size() > 0) {
                    item.value = adapters.get(0).mediationName;
                    item.arrow = "drateno_mas_arrow_right";
                }
                adapter.dataSource.add(item);

                // The banner row is filled from the banner adapter list in the same way.
                item = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_BANNER, "Banner", "null", 0, null);
                adapters = Yodo1MasHelper.getInstance().getAdaptersForBanner();
                if (adapters.size() > 0) {
                    item.value = adapters.get(0).mediationName;
                    item.arrow = "drateno_mas_arrow_right";
                }
                adapter.dataSource.add(item);

                // The App Open row is filled from the app-open adapter list in the same way.
                item = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_APP_OPEN, "App Open", "null", 0, null);
                adapters = Yodo1MasHelper.getInstance().getAdaptersForAppOpenAd();
                if (adapters.size() > 0) {
                    item.value = adapters.get(0).mediationName;
                    item.arrow = "drateno_mas_arrow_right";
                }
                adapter.dataSource.add(item);

                // The Native row is the last one; none is added after it.
                item = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_NATIVE, "Native", "null", 0, null);
                adapters = Yodo1MasHelper.getInstance().getAdaptersForNative();
                if (adapters.size() > 0) {
                    item.value = adapters.get(0).mediationName;
                    item.arrow = "drateno_mas_arrow_right";
                }
                adapter.dataSource.add(item);
            }
            //endregion

            runOnUiThread(() -> {
                // The dialog is dismissed first, then the whole list is redrawn, because every row
                // was replaced.
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            });
        }).start();
    }
}
