/*
 * An ad debugger screen that tests one ad format at a time. onCreate reads the format and the
 * network label from the intent extras. It then takes the first adapter the helper singleton lists
 * for that format and shows that adapter's ad unit id. A single button alternates between loading
 * and showing. loadAd attaches a callback that reports back through loadSuccessful or loadFail on
 * the UI thread, and showAd either presents the ad or places a banner or native view in the
 * content layout. adType and adapter are set together in onCreate, and both must be non-null
 * before a load or show does anything.
 */
package com.drateno.mas.debugger.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;
import com.drateno.mas.utils.RR;
import com.drateno.mas.utils.Yodo1MasNativeUtil;

import java.util.List;
import java.util.UUID;

/**
 * The screen keeps its state in its fields: the chosen format, the adapter it drives, and the
 * views it updates as loads finish.
 */
public class Yodo1MasDebuggerAdsConfigActivity extends AppCompatActivity {

    /**
     * Intent extra holding the format name, which is parsed by Yodo1Mas.AdType.getAdType. If it is
     * absent or not recognised, adType stays null: the format and code labels are left unset, and
     * the button does nothing.
     */
    public static final String KEY_AD_TYPE = "ad_type";
    /**
     * Intent extra for the network label, which is shown in a text view and as the title. It plays
     * no part in choosing the adapter; the adapter is the first one the helper returns for the
     * format.
     */
    public static final String KEY_AD_NETWORK = "ad_network";

    /**
     * Parent for banner and native views. It is emptied at the start of each banner or native
     * load, so only the most recently shown view remains.
     */
    private ConstraintLayout contentView;
    private TextView statusView;
    private Button actionButton;

    /**
     * Null when the type extra is missing or unknown; loadAd and showAd return early in that case.
     */
    private Yodo1Mas.AdType adType;
    /**
     * Typed as Object because its concrete base type depends on adType. Every switch casts it to
     * the base type that matches adType, so the two fields must always be assigned together, as
     * onCreate does.
     */
    private Object adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a null parent, the root element's layout_ attributes are not applied;
        // setContentView(View) sizes the root to match the window instead.
        setContentView(LayoutInflater.from(this).inflate(RR.layout(this, "drateno_mas_debugger_ads_config_activity"), null));

        contentView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_content"));
        TextView formatView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_format"));
        TextView networkView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_network"));
        TextView codeView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_code"));
        statusView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_ad_status"));
        actionButton = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_actions"));
        // A selected button means an ad is loaded and ready to be shown
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    showAd();
                } else {
                    loadAd();
                }
            }
        });

        // May be null if the extra was not passed, and getAdType then decides the result.
        String type = getIntent().getStringExtra(KEY_AD_TYPE);
        adType = Yodo1Mas.AdType.getAdType(type);

        if (adType != null) {
            formatView.setText(adType.getName());

            // Singleton that holds the adapter lists for each format; each case below reads only
            // the list for the current type.
            Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
            String adId = null;
            // Interstitial, Reward and AppOpen look up their adapter by the first entry in the
            // base's id list for that format, so an empty id list leaves adapter null.
            // RewardedInterstitial, Banner and Native fetch their adapter with no id. For example,
            // with two interstitial bases whose first has ids [a, b], only base one and id a are
            // used.
            switch (adType) {
                case Interstitial: {
                    List<Yodo1MasAdapterBase> adapters = helper.getAdaptersForInterstitial();
                    // An empty list leaves adapter null. The code label then shows "null", and
                    // later taps do nothing.
                    if (adapters.size() > 0) {
                        Yodo1MasAdapterBase adapterBase = adapters.get(0);
                        if (adapterBase.interstitialAdIds.size() > 0) {
                            adapter = adapterBase.getInterstitialAdapter(adapterBase.interstitialAdIds.get(0));
                            if (adapter != null) {
                                adId = ((Yodo1MasInterstitialAdapterBase) adapter).getAdUnitId();
                            }
                        }
                    }
                    break;
                }
                case Reward: {
                    List<Yodo1MasAdapterBase> adapters = helper.getAdaptersForReward();
                    if (adapters.size() > 0) {
                        Yodo1MasAdapterBase adapterBase = adapters.get(0);
                        if (adapterBase.rewardAdIds.size() > 0) {
                            adapter = adapterBase.getRewardAdapter(adapterBase.rewardAdIds.get(0));
                            if (adapter != null) {
                                adId = ((Yodo1MasRewardAdapterBase) adapter).getAdUnitId();
                            }
                        }
                    }
                    break;
                }
                case RewardedInterstitial: {
                    List<Yodo1MasAdapterBase> adapters = helper.getAdaptersForRewardedInterstitial();
                    if (adapters.size() > 0) {
                        Yodo1MasAdapterBase adapterBase = adapters.get(0);
                        adapter = adapterBase.getRewardedInterstitialAdapter();
                        if (adapter != null) {
                            adId = ((Yodo1MasRewardedInterstitialAdapterBase) adapter).getAdUnitId(false);
                        }
                    }
                    break;
                }
                case AppOpen: {
                    List<Yodo1MasAdapterBase> adapters = helper.getAdaptersForAppOpenAd();
                    if (adapters.size() > 0) {
                        Yodo1MasAdapterBase adapterBase = adapters.get(0);
                        if (adapterBase.appOpenAdIds.size() > 0) {
                            adapter = adapterBase.getAppOpenAdapter(adapterBase.appOpenAdIds.get(0));
                            if (adapter != null) {
                                adId = ((Yodo1MasAppOpenAdapterBase) adapter).getAdUnitId();
                            }
                        }
                    }
                    break;
                }
                case Banner: {
                    List<Yodo1MasAdapterBase> adapters = helper.getAdaptersForBanner();
                    if (adapters.size() > 0) {
                        Yodo1MasAdapterBase adapterBase = adapters.get(0);
                        adapter = adapterBase.getBannerAdapter();
                        if (adapter != null) {
                            // The banner id comes from the adId field of the object that
                            // getBannerAdId returns, not from an id list.
                            adId = ((Yodo1MasBannerAdapterBase) adapter).getBannerAdId().adId;
                        }
                    }
                    break;
                }
                case Native: {
                    List<Yodo1MasAdapterBase> adapters = helper.getAdaptersForNative();
                    if (adapters.size() > 0) {
                        Yodo1MasAdapterBase adapterBase = adapters.get(0);
                        adapter = adapterBase.getNativeAdapter();
                        if (adapter != null) {
                            adId = ((Yodo1MasNativeAdapterBase) adapter).getAdUnitId(false);
                        }
                    }
                    break;
                }

            }
            // Both a null id and an empty one produce the literal text "null", so the label is
            // never left blank.
            if (TextUtils.isEmpty(adId)) {
                codeView.setText("null");
            } else {
                codeView.setText(adId);
            }
        }

        // Runs even when adType is null, so the network label and title are set on every path.
        String network = getIntent().getStringExtra(KEY_AD_NETWORK);
        networkView.setText(network);

        setTitle(network);
    }

    /**
     * Resets the status, disables the button, and clears its selected state. It then replaces the
     * adapter's callback or listeners with ones bound to this screen and starts the load. The
     * button stays disabled until loadSuccessful or loadFail runs, which stops a second tap from
     * starting an overlapping load. If neither callback fires, the button stays disabled.
     */
    private void loadAd() {
        if (adType == null || adapter == null) {
            return;
        }

        statusView.setText("loading...");
        actionButton.setEnabled(false);
        actionButton.setSelected(false);

        // Each case casts adapter to the base type for adType, so a mismatch between the two
        // fields would throw ClassCastException here.
        switch (adType) {
            case Interstitial: {
                Yodo1MasInterstitialAdapterBase adapterBase = (Yodo1MasInterstitialAdapterBase) adapter;
                // Assigning the callback field replaces any earlier listener on this adapter, so
                // later load results go only to this screen.
                adapterBase.callback = new Yodo1MasInterstitialAdapterBase.Callback() {
                    @Override
                    public void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasAdRequestResultInfo resultInfo) {
                        // Callbacks may arrive off the main thread; runOnUiThread posts the view
                        // updates to it, or runs them at once if already there.
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo resultInfo) {
                        // The status line shows the error's message after the "fail: " prefix.
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    // Click, open, close and revenue events are ignored. The screen tracks only
                    // whether a load succeeded, and showAd has already reset the button before the
                    // ad appears.
                    @Override
                    public void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase adapter) {

                    }
                };
                adapterBase.loadInterstitialAdvert(this);
                break;
            }
            case Reward: {
                Yodo1MasRewardAdapterBase adapterBase = (Yodo1MasRewardAdapterBase) adapter;
                // Same pattern as the interstitial case: only the load and error callbacks change
                // the screen.
                adapterBase.callback = new Yodo1MasRewardAdapterBase.Callback() {
                    @Override
                    public void onRewardAdvertLoad(Yodo1MasRewardAdapterBase adapter, Yodo1MasAdRequestResultInfo resultInfo) {
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onRewardAdvertError(Yodo1MasRewardAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo resultInfo) {
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onRewardAdvertClicked(Yodo1MasRewardAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardAdvertOpened(Yodo1MasRewardAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardAdvertClosed(Yodo1MasRewardAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardAdvertEarned(Yodo1MasRewardAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardAdPayRevenue(Yodo1MasRewardAdapterBase adapter) {

                    }
                };
                adapterBase.loadRewardAdvert(this);
                break;
            }
            case RewardedInterstitial: {
                Yodo1MasRewardedInterstitialAdapterBase adapterBase = (Yodo1MasRewardedInterstitialAdapterBase) adapter;
                // This callback's load and error methods receive no result info, unlike the
                // interstitial and reward ones; only the error message is used.
                adapterBase.callback = new Yodo1MasRewardedInterstitialAdapterBase.Callback() {
                    @Override
                    public void onRewardedInterstitialAdvertLoad(Yodo1MasRewardedInterstitialAdapterBase adapter) {
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onRewardedInterstitialAdvertError(Yodo1MasRewardedInterstitialAdapterBase adapter, Yodo1MasError error) {
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onRewardedInterstitialAdvertClicked(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardedInterstitialAdvertOpened(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardedInterstitialAdvertClosed(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardedInterstitialAdvertEarned(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardedInterstitialAdPayRevenue(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }
                };
                adapterBase.loadRewardedInterstitialAdvert(this);
                break;
            }
            case AppOpen: {
                Yodo1MasAppOpenAdapterBase adapterBase = (Yodo1MasAppOpenAdapterBase) adapter;
                // App-open results are handled the same way as interstitial results.
                adapterBase.callback = new Yodo1MasAppOpenAdapterBase.Callback() {
                    @Override
                    public void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasAdRequestResultInfo resultInfo) {
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo resultInfo) {
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapter) {

                    }

                    @Override
                    public void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapter) {

                    }

                    @Override
                    public void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapter) {

                    }

                    @Override
                    public void onAppOpenAdvertPayRevenue(Yodo1MasAppOpenAdapterBase adapter) {

                    }
                };
                adapterBase.loadAppOpenAdvert(this);
                break;
            }
            case Banner: {
                // Removes the banner or native view from an earlier show, so nothing stale stays
                // on screen while the new load runs.
                contentView.removeAllViews();

                // Each load gets a new config with a random UUID as its id, so two loads never
                // share a config id.
                Yodo1MasBannerConfig config = new Yodo1MasBannerConfig();
                config.id = UUID.randomUUID().toString();

                Yodo1MasBannerAdapterBase adapterBase = (Yodo1MasBannerAdapterBase) adapter;
                // A failed load comes as an event, code 1004 or error -600202 as the banner helper
                // reads it. onLoadFinished ends a failed load too, so it counts only a loaded one.
                adapterBase.loadBannerAdvert(config, new Yodo1MasBannerAdapterBase.AdvertCallback() {
                    @Override
                    public void onAdvertEvent(@NonNull Yodo1MasBannerAdapterBase adapter, @NonNull Yodo1MasAdEvent event, @Nullable Yodo1MasNetworkError error) {
                        // The event may or may not carry an error; the message falls back to the
                        // event's own text when it carries none.
                        Yodo1MasError adError = event.getError();
                        if (event.getCode() == Yodo1MasAdEvent.CODE_LOAD_FAILED || (adError != null && adError.getCode() == -600202)) {
                            runOnUiThread(() -> loadFail(adError != null ? adError.getMessage() : event.getMessage()));
                        }
                    }
                }, new Yodo1MasBannerAdapterBase.AdvertAdapterCallback() {
                    @Override
                    public void onLoadFinished(Yodo1MasBannerConfig config, @NonNull Yodo1MasBannerAdapterBase adapter) {
                        // Only the LOADED state counts as success here; any other state at this
                        // point is left to the event path above.
                        if (adapter.getAdvertAdapterState() == Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADED) {
                            runOnUiThread(() -> loadSuccessful());
                        }
                    }
                });
                break;
            }
            case Native: {
                contentView.removeAllViews();

                // Native results come through setCallback rather than a public callback field;
                // again, only the load and failure methods touch the screen.
                Yodo1MasNativeAdapterBase adapterBase = (Yodo1MasNativeAdapterBase) adapter;
                adapterBase.adSize = "manual";
                adapterBase.setCallback(new Yodo1MasNativeAdapterBase.Callback() {
                    @Override
                    public void onNativeAdLoad(Yodo1MasNativeAdapterBase adapter, View adView) {
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onNativeAdLoadFail(Yodo1MasNativeAdapterBase adapter, Yodo1MasError error) {
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onNativeAdClicked(Yodo1MasNativeAdapterBase adapter, View adView) {

                    }

                    @Override
                    public void onNativeAdPayRevenue(Yodo1MasNativeAdapterBase adapter) {

                    }
                });
                adapterBase.loadNativeAd(this);
                break;
            }
        }

    }

    /**
     * True only when the helper reports both test mode and a test device. It affects only the
     * button labels.
     */
    private boolean isTest() {
        return Yodo1MasHelper.getInstance().isTestMode() && Yodo1MasHelper.getInstance().isTestDevice();
    }

    /**
     * Marking the button selected makes the next tap call showAd instead of loadAd, as the click
     * listener in onCreate checks.
     */
    private void loadSuccessful() {
        statusView.setText("Ad loaded");
        actionButton.setEnabled(true);
        actionButton.setSelected(true);
        actionButton.setText(isTest() ? "Show Test AD" : "Show AD");
    }

    /**
     * Puts the button back into its load state and clears the status. It does not wait for the ad
     * to open.
     */
    private void showSuccessful() {
        statusView.setText(null);
        actionButton.setEnabled(true);
        actionButton.setSelected(false);
        actionButton.setText(isTest() ? "Load Test AD" : "Load AD");
    }

    /**
     * Re-enables the button with its selected state cleared, so the next tap retries the load.
     */
    private void loadFail(String msg) {
        statusView.setText("fail: " + msg);
        actionButton.setEnabled(true);
        actionButton.setSelected(false);
        actionButton.setText(isTest() ? "Load Test AD" : "Load AD");
    }

    /**
     * Shows the ad that was loaded for the current format. Full-screen formats are shown through
     * the adapter; banner and native formats are shown by adding the adapter's view to
     * contentView.
     */
    private void showAd() {

        if (adType == null || adapter == null) {
            return;
        }

        // Called before the switch, so even if the banner or native view turns out to be null and
        // the method returns early, the button is already back in its load state.
        showSuccessful();

        switch (adType) {
            case Interstitial:
                ((Yodo1MasInterstitialAdapterBase) adapter).showInterstitialAdvertFromActivity(this);
                break;
            case Reward:
                ((Yodo1MasRewardAdapterBase) adapter).showRewardAdvertFromActivity(this);
                break;
            case RewardedInterstitial:
                ((Yodo1MasRewardedInterstitialAdapterBase) adapter).showRewardedInterstitialAdvertFromActivity(this);
                break;
            case AppOpen:
                ((Yodo1MasAppOpenAdapterBase) adapter).showAppOpenAdvertFromActivity(this);
                break;
            case Banner: {
                // If this returns null, nothing is added, and the user has to load again.
                View view = ((Yodo1MasBannerAdapterBase) adapter).getBannerView();
                if (view == null) {
                    return;
                }
                // A view can have only one parent, and adding one that is still attached elsewhere
                // throws IllegalStateException. Detaching it first lets the same view be shown
                // again.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Wrap-content size. Constraining both start and end to the parent centres the
                // view horizontally, and bottomToBottom pins it to the bottom edge.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                contentView.addView(view, params);
                break;
            }
            case Native: {
                // Same steps as the banner case, but the view comes from the native adapter.
                View view = ((Yodo1MasNativeAdapterBase) adapter).getNativeAdView();
                if (view == null) {
                    return;
                }
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Full width, with the height returned by dp2px for 300. It uses the same
                // horizontal centring and bottom anchoring as the banner.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, Yodo1MasNativeUtil.dp2px(this, 300));
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                contentView.addView(view, params);
                break;
            }
        }
    }
}
