package com.drateno.mas.example;

import static com.drateno.mas.example.MasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdRevenueListener;
import com.drateno.mas.appopenad.ui.Yodo1MasAppOpenContainerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdRevenueListener;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.mas.reward.Yodo1MasRewardAdRevenueListener;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAd;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdListener;
import com.unity3d.player.UnityPlayer;

import cn.thinkinganalyticsclone.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen formats loaded and shown from the app API and the Unity bridge through the real
 * waterfall, the built adapters and their stand-ins, then the waterfall's rules (RulesAppKey's
 * config: a Bigo client-bidding slot beside an InMobi placement at 1.0 with capping 1 a day for
 * interstitials, and two InMobi reward placements that the stand-in refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {

    private static final String RULES_APP_KEY = "RulesAppKey";
    private final Recorder recorder = new Recorder();
    private Activity activity;

    @Before
    public void setUp() {
        MasTestSupport.resetSdk();
        UnityPlayer.messages.clear();
        ThinkingAnalyticsSDK.events.clear();
        Yodo1MasInterstitialAd.getInstance().destroy();
        Yodo1MasInterstitialAd.getInstance().setAdListener(recorder);
        Yodo1MasInterstitialAd.getInstance().setAdRevenueListener(recorder);
        Yodo1MasRewardAd.getInstance().destroy();
        Yodo1MasRewardAd.getInstance().setAdListener(recorder);
        Yodo1MasRewardAd.getInstance().setAdRevenueListener(recorder);
        Yodo1MasAppOpenAd.getInstance().destroy();
        Yodo1MasAppOpenAd.getInstance().setAdListener(recorder);
        Yodo1MasAppOpenAd.getInstance().setAdRevenueListener(recorder);
        Yodo1MasRewardedInterstitialAd.getInstance().destroy();
        Yodo1MasRewardedInterstitialAd.getInstance().setAdListener(recorder);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialLoadedBeforeInitIsShownWithItsPlacement() throws Exception {
        Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
        ad.loadAd(activity);
        init(MainActivity.SAMPLE_APP_KEY);
        waitUntil(ad::isLoaded);
        ad.showAd(activity, "level_end", "coins");
        waitUntil(() -> recorder.events.contains("closed"));

        assertEquals(List.of("loaded", "revenue", "opened", "closed"), recorder.events);
        assertTrue(recorder.value.getRevenue() > 0);
        JSONObject show = analytics("adShow");
        assertEquals("level_end", show.getString("adPlacement"));
        assertEquals("coins", show.getString("customData"));
        assertEquals("success", analytics("adRequestV2").getString("adResult"));
        assertTrue(analytics("adImpression").getBoolean("adClose"));
    }

    @Test
    public void rewardLoadAndShowKeepsItsPlacementAndEarns() throws Exception {
        init(MainActivity.SAMPLE_APP_KEY);
        Yodo1MasRewardAd.getInstance().loadAndShowAd(activity, "bonus");
        waitUntil(() -> recorder.events.contains("closed"));

        assertEquals(List.of("loaded", "revenue", "opened", "earned", "closed"), recorder.events);
        assertEquals("bonus", analytics("adShow").getString("adPlacement"));
        assertEquals("bonus", analytics("adRewardEarned").getString("adPlacement"));
    }

    @Test
    public void appOpenOutsideGooglePlayShowsInItsContainer() {
        init(MainActivity.SAMPLE_APP_KEY);
        Yodo1MasAppOpenAd ad = Yodo1MasAppOpenAd.getInstance();
        ad.loadAd(activity);
        waitUntil(ad::isLoaded);
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData = new Bundle();
        app.metaData.putString("MAS_SDK_TYPE", "mas_cn_full");
        ad.showAd(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Yodo1MasAppOpenContainerActivity.class.getName(), started.getComponent().getClassName());
        Activity container = Robolectric.buildActivity(Yodo1MasAppOpenContainerActivity.class, started).setup().get();
        waitUntil(container::isFinishing);
        assertEquals(List.of("loaded", "revenue", "opened", "closed"), recorder.events);
    }

    /** No built network offers this format, so its load can only fail. */
    @Test
    public void rewardedInterstitialFailsToLoadWithoutAnAdapter() {
        init(MainActivity.SAMPLE_APP_KEY);
        Yodo1MasRewardedInterstitialAd.getInstance().loadAd(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("failedToLoad"), recorder.events);
        assertEquals(-600001, recorder.error.getCode());
    }

    @Test
    public void unityGetsTheRewardEventsWithRevenue() throws Exception {
        UntiyYodo1Mas.initMas(activity, MainActivity.SAMPLE_APP_KEY, "MasGameObject", "OnMasEvent");
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
        UntiyYodo1Mas.loadRewardAdV2(activity, "{\"payRevenueEventCount\":1}");
        waitUntil(UntiyYodo1Mas::isRewardedAdLoadedV2);
        UntiyYodo1Mas.showRewardAdV2(activity, "{\"adPlacement\":\"bonus\"}");
        waitUntil(() -> UnityPlayer.messages.size() == 6);

        List<JSONObject> events = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.messages) {
            JSONObject json = new JSONObject(message.data);
            if (json.getInt("flag") == 1) {
                events.add(new JSONObject(json.getString("data")));
                codes.add(events.get(events.size() - 1).getInt("code"));
            }
        }
        assertEquals(List.of(1003, 2002, 1001, 2001, 1002), codes);
        assertEquals(Yodo1Mas.AdType.Reward.getValue(), events.get(0).getInt("type"));
        assertTrue(events.get(1).getJSONObject("adValue").getDouble("revenue") > 0);
    }

    @Test
    public void cappingRefusesTheShowPastTheDayLimit() {
        init(RULES_APP_KEY);
        Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
        ad.loadAd(activity);
        waitUntil(ad::isLoaded);
        ad.showAd(activity);
        waitUntil(() -> recorder.events.contains("closed"));
        ad.showAd(activity);

        assertEquals("failedToOpen", recorder.events.get(recorder.events.size() - 1));
        assertEquals(-600205, recorder.error.getCode());
    }

    @Test
    public void loadFailsWhenNoAdapterAnswersWithAnAd() throws Exception {
        init(RULES_APP_KEY);
        Yodo1MasRewardAd.getInstance().loadAd(activity);
        waitUntil(() -> !recorder.events.isEmpty());

        assertEquals(List.of("failedToLoad"), recorder.events);
        assertEquals(-600202, recorder.error.getCode());
        assertEquals(2, analytics("adRequestV2").getJSONArray("waterfalls").length());
    }

    @Test
    public void theHighestPricedLoadedAdapterIsShown() {
        init(RULES_APP_KEY);
        Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
        ad.loadAd(activity);
        waitUntil(ad::isLoaded);
        ad.showAd(activity);

        assertEquals("exact", recorder.value.getRevenuePrecision());
        assertTrue(recorder.value.getRevenue() > 1.0 / 1000);
    }

    private void init(String appKey) {
        Yodo1Mas.getInstance().initMas(activity, appKey, null);
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
    }

    private static JSONObject analytics(String name) {
        for (ThinkingAnalyticsSDK.Event event : ThinkingAnalyticsSDK.events) {
            if (event.name.equals(name)) {
                return event.properties;
            }
        }
        throw new AssertionError("no " + name + " event");
    }

    /** Keeps the callbacks of every format as words, with the last error and ad value. */
    private static class Recorder implements Yodo1MasInterstitialAdListener, Yodo1MasInterstitialAdRevenueListener,
            Yodo1MasRewardAdListener, Yodo1MasRewardAdRevenueListener, Yodo1MasAppOpenAdListener,
            Yodo1MasAppOpenAdRevenueListener, Yodo1MasRewardedInterstitialAdListener {
        final List<String> events = new ArrayList<>();
        Yodo1MasError error;
        Yodo1MasAdValue value;

        private void failed(String event, Yodo1MasError error) {
            this.error = error;
            events.add(event);
        }

        private void revenue(Yodo1MasAdValue value) {
            this.value = value;
            events.add("revenue");
        }

        @Override public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) { events.add("loaded"); }
        @Override public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError e) { failed("failedToLoad", e); }
        @Override public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) { events.add("opened"); }
        @Override public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError e) { failed("failedToOpen", e); }
        @Override public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) { events.add("closed"); }
        @Override public void onInterstitialAdPayRevenue(Yodo1MasInterstitialAd ad, Yodo1MasAdValue v) { revenue(v); }
        @Override public void onRewardAdLoaded(Yodo1MasRewardAd ad) { events.add("loaded"); }
        @Override public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError e) { failed("failedToLoad", e); }
        @Override public void onRewardAdOpened(Yodo1MasRewardAd ad) { events.add("opened"); }
        @Override public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError e) { failed("failedToOpen", e); }
        @Override public void onRewardAdClosed(Yodo1MasRewardAd ad) { events.add("closed"); }
        @Override public void onRewardAdEarned(Yodo1MasRewardAd ad) { events.add("earned"); }
        @Override public void onRewardAdPayRevenue(Yodo1MasRewardAd ad, Yodo1MasAdValue v) { revenue(v); }
        @Override public void onAppOpenAdLoaded(Yodo1MasAppOpenAd ad) { events.add("loaded"); }
        @Override public void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd ad, Yodo1MasError e) { failed("failedToLoad", e); }
        @Override public void onAppOpenAdOpened(Yodo1MasAppOpenAd ad) { events.add("opened"); }
        @Override public void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd ad, Yodo1MasError e) { failed("failedToOpen", e); }
        @Override public void onAppOpenAdClosed(Yodo1MasAppOpenAd ad) { events.add("closed"); }
        @Override public void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd ad, Yodo1MasAdValue v) { revenue(v); }
        @Override public void onRewardedInterstitialAdLoaded(Yodo1MasRewardedInterstitialAd ad) { events.add("loaded"); }
        @Override public void onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd ad, Yodo1MasError e) { failed("failedToLoad", e); }
        @Override public void onRewardedInterstitialAdOpened(Yodo1MasRewardedInterstitialAd ad) { events.add("opened"); }
        @Override public void onRewardedInterstitialAdFailedToOpen(Yodo1MasRewardedInterstitialAd ad, Yodo1MasError e) { failed("failedToOpen", e); }
        @Override public void onRewardedInterstitialAdClosed(Yodo1MasRewardedInterstitialAd ad) { events.add("closed"); }
        @Override public void onRewardedInterstitialAdEarned(Yodo1MasRewardedInterstitialAd ad) { events.add("earned"); }
    }
}
