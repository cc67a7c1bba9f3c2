/*
 * Robolectric tests of interstitial, reward, app open and rewarded interstitial ads, loaded and
 * shown after an init with a chosen app key. One dynamic proxy implements every listener interface
 * of these formats and records each callback as a short name, with the last error and ad value
 * seen, so a test can compare the whole callback order. Analytics events collected by
 * ThinkingAnalyticsSDK are looked up by name to check placement, custom data and request results.
 * Static switches on network classes change one network's behaviour for a single test and are
 * reset in finally.
 */
package com.drateno.mas.example;

import static com.drateno.mas.example.MasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdRevenueListener;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.appopenad.ui.Yodo1MasAppOpenContainerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdRevenueListener;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.mas.reward.Yodo1MasRewardAdRevenueListener;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAd;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

import cn.thinkinganalyticsclone.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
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
    private static final String DIRECT_APP_KEY = "DirectKey";
    private final List<String> events = new ArrayList<>();
    /**
     * The last error passed to any callback; it keeps its value when a later callback has none.
     */
    private Yodo1MasError error;
    /**
     * The last ad value seen, read for its revenue and precision.
     */
    private Yodo1MasAdValue value;
    /** The listeners of the four formats: keeps each callback's name after "Ad", with its error or ad value. */
    private final Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            Yodo1MasInterstitialAdListener.class, Yodo1MasInterstitialAdRevenueListener.class, Yodo1MasRewardAdListener.class,
            Yodo1MasRewardAdRevenueListener.class, Yodo1MasAppOpenAdListener.class, Yodo1MasAppOpenAdRevenueListener.class,
            Yodo1MasRewardedInterstitialAdListener.class}, (proxy, method, args) -> {
        // The regex is greedy and cuts at the last "Ad", so onInterstitialAdFailedToOpen becomes
        // "FailedToOpen".
        events.add(method.getName().replaceFirst("^on.*Ad", ""));
        for (Object arg : args) {
            // A call that does not carry an error or a value leaves the previous one in place.
            error = arg instanceof Yodo1MasError ? (Yodo1MasError) arg : error;
            value = arg instanceof Yodo1MasAdValue ? (Yodo1MasAdValue) arg : value;
        }
        return null;
    });
    private Activity activity;

    @Before
    public void setUp() {
        MasTestSupport.resetSdk();
        UnityPlayer.messages.clear();
        // Analytics events sit in a static list, so it is cleared before each test.
        ThinkingAnalyticsSDK.events.clear();
        // The ad formats are singletons, and the one proxy is cast to each listener interface it
        // implements.
        Yodo1MasInterstitialAd.getInstance().setAdListener((Yodo1MasInterstitialAdListener) recorder);
        Yodo1MasInterstitialAd.getInstance().setAdRevenueListener((Yodo1MasInterstitialAdRevenueListener) recorder);
        Yodo1MasRewardAd.getInstance().setAdListener((Yodo1MasRewardAdListener) recorder);
        Yodo1MasRewardAd.getInstance().setAdRevenueListener((Yodo1MasRewardAdRevenueListener) recorder);
        Yodo1MasAppOpenAd.getInstance().setAdListener((Yodo1MasAppOpenAdListener) recorder);
        Yodo1MasAppOpenAd.getInstance().setAdRevenueListener((Yodo1MasAppOpenAdRevenueListener) recorder);
        Yodo1MasRewardedInterstitialAd.getInstance().setAdListener((Yodo1MasRewardedInterstitialAdListener) recorder);
        // A plain Activity: nothing inits until a test calls init or the bridge init.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialLoadedBeforeInitIsShownWithItsPlacement() throws Exception {
        Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
        // Loaded before init; the test expects this request to be kept and served once init
        // finishes.
        ad.loadAd(activity);
        init(MainActivity.SAMPLE_APP_KEY);
        waitUntil(ad::isLoaded);
        // "level_end" is the placement and "coins" the custom data, and both are expected back in
        // the adShow event.
        ad.showAd(activity, "level_end", "coins");
        waitUntil(() -> events.contains("Closed"));

        // PayRevenue must come before Opened in this order.
        assertEquals(List.of("Loaded", "PayRevenue", "Opened", "Closed"), events);
        assertTrue(value.getRevenue() > 0);
        JSONObject show = analytics("adShow");
        assertEquals("level_end", show.getString("adPlacement"));
        assertEquals("coins", show.getString("customData"));
        assertEquals("success", analytics("adRequestV2").getString("adResult"));
        // The impression event's adClose flag must be true once the ad has closed.
        assertTrue(analytics("adImpression").getBoolean("adClose"));
    }

    @Test
    public void rewardLoadAndShowKeepsItsPlacementAndEarns() throws Exception {
        init(MainActivity.SAMPLE_APP_KEY);
        Yodo1MasRewardAd.getInstance().loadAndShowAd(activity, "bonus");
        waitUntil(() -> events.contains("Closed"));

        // A reward show adds Earned between Opened and Closed.
        assertEquals(List.of("Loaded", "PayRevenue", "Opened", "Earned", "Closed"), events);
        assertEquals("bonus", analytics("adShow").getString("adPlacement"));
        assertEquals("bonus", analytics("adRewardEarned").getString("adPlacement"));
    }

    /** ironSource's MAX mediation may send the reward after the close: that show still earns. */
    @Test
    public void ironSourceRewardSentAfterCloseIsEarned() {
        init("IronSourceFyberKey");
        // Makes the reward arrive after the close; it is reset in finally because the flag is
        // static.
        IronSource.rewardAfterClose = true;
        try {
            Yodo1MasRewardAd.getInstance().loadAndShowAd(activity, "bonus");
            waitUntil(() -> events.contains("Closed"));
            // Earned comes last, after Closed, and is still recorded.
            assertEquals(List.of("Loaded", "PayRevenue", "Opened", "Closed", "Earned"), events);
        } finally {
            IronSource.rewardAfterClose = false;
        }
    }

    @Test
    public void interstitialAndAppOpenLoadAndShowKeepTheirPlacements() throws Exception {
        init(MainActivity.SAMPLE_APP_KEY);
        Yodo1MasInterstitialAd.getInstance().loadAndShowAd(activity, "level_end");
        waitUntil(() -> events.contains("Closed"));
        assertEquals("level_end", analytics("adShow").getString("adPlacement"));
        // Both lists are cleared between the formats, because analytics returns the first event of
        // a name and the Closed wait must see only the app open ad's callbacks.
        ThinkingAnalyticsSDK.events.clear();
        events.clear();
        Yodo1MasAppOpenAd.getInstance().loadAndShowAd(activity, "launch");
        waitUntil(() -> events.contains("Closed"));
        assertEquals("launch", analytics("adShow").getString("adPlacement"));
    }

    /** DirectKey's reward comes from AppLovin's own SDK: a video the user closes before its end earns nothing. */
    @Test
    public void rewardVideoClosedBeforeItsEndEarnsNothing() {
        init(DIRECT_APP_KEY);
        AppLovinIncentivizedInterstitial.closeNextVideoEarly = true;
        Yodo1MasRewardAd.getInstance().loadAndShowAd(activity);
        waitUntil(() -> events.contains("Closed"));

        // No Earned in the list: an early close must not reward.
        assertEquals(List.of("Loaded", "PayRevenue", "Opened", "Closed"), events);
    }

    @Test
    public void appOpenOutsideGooglePlayShowsInItsContainer() {
        init(MainActivity.SAMPLE_APP_KEY);
        Yodo1MasAppOpenAd ad = Yodo1MasAppOpenAd.getInstance();
        ad.loadAd(activity);
        waitUntil(ad::isLoaded);
        // The area is read at show time; loaded as a GP build, since no CN network offers app open.
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData = new Bundle();
        app.metaData.putString("MAS_SDK_TYPE", "mas_cn_full");
        ad.showAd(activity);

        // The show starts a container activity instead of drawing over the host, and the test
        // builds that activity from the started intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Yodo1MasAppOpenContainerActivity.class.getName(), started.getComponent().getClassName());
        Activity container = Robolectric.buildActivity(Yodo1MasAppOpenContainerActivity.class, started).setup().get();
        // The container finishes itself once the ad closes, so the test polls isFinishing.
        waitUntil(container::isFinishing);
        assertEquals(List.of("Loaded", "PayRevenue", "Opened", "Closed"), events);
    }

    /** DirectKey's app open comes from Bigo: once shown and closed, its adapter holds no spent ad as loaded. */
    @Test
    public void appOpenAdClosedIsNoLongerLoadedInItsAdapter() throws Exception {
        init(DIRECT_APP_KEY);
        Yodo1MasAppOpenAd ad = Yodo1MasAppOpenAd.getInstance();
        ad.loadAd(activity);
        waitUntil(ad::isLoaded);
        ad.showAd(activity);
        waitUntil(() -> events.contains("Closed"));

        // Bigo is first in DirectKey's app open list, read through the private adapters field.
        Yodo1MasAppOpenAdapterBase bigo = (Yodo1MasAppOpenAdapterBase) firstAdapter(ad, "adapters");
        assertFalse(bigo.isAppOpenAdLoaded());
    }

    /** No built network offers this format, so its load can only fail. */
    @Test
    public void rewardedInterstitialFailsToLoadWithoutAnAdapter() {
        init(MainActivity.SAMPLE_APP_KEY);
        Yodo1MasRewardedInterstitialAd.getInstance().loadAd(activity);
        // Two seconds of looper time let the delayed failure run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("FailedToLoad"), events);
        // The same code as NoNativeKey's native loads in the banner tests.
        assertEquals(-600001, error.getCode());
    }

    @Test
    public void unityGetsTheRewardEventsWithRevenue() throws Exception {
        // The Unity path sends its events to UnityPlayer instead of the recorder proxy.
        UntiyYodo1Mas.initMas(activity, MainActivity.SAMPLE_APP_KEY, "MasGameObject", "OnMasEvent");
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
        UntiyYodo1Mas.loadRewardAdV2(activity, "{\"payRevenueEventCount\":1}");
        waitUntil(UntiyYodo1Mas::isRewardedAdLoadedV2);
        UntiyYodo1Mas.showRewardAdV2(activity, "{\"adPlacement\":\"bonus\"}");
        // Six messages in all; only those with flag 1 carry ad events, which leaves five codes.
        waitUntil(() -> UnityPlayer.messages.size() == 6);

        List<JSONObject> messages = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.messages) {
            JSONObject json = new JSONObject(message.data);
            if (json.getInt("flag") == 1) {
                // data is a JSON string nested in the envelope, so it is parsed a second time.
                messages.add(new JSONObject(json.getString("data")));
                codes.add(messages.get(messages.size() - 1).getInt("code"));
            }
        }
        assertEquals(List.of(1003, 2002, 1001, 2001, 1002), codes);
        // The first event's type must equal the Reward type value, and the second carries the
        // revenue.
        assertEquals(Yodo1Mas.AdType.Reward.getValue(), messages.get(0).getInt("type"));
        assertTrue(messages.get(1).getJSONObject("adValue").getDouble("revenue") > 0);
    }

    @Test
    public void cappingRefusesTheShowPastTheDayLimit() {
        // RulesAppKey's interstitial is capped at one show a day, so the first show uses up the
        // day.
        Yodo1MasInterstitialAd ad = loadedRulesInterstitial();
        ad.showAd(activity);
        waitUntil(() -> events.contains("Closed"));
        // The second show is refused: the last callback must be FailedToOpen with -600205.
        ad.showAd(activity);

        assertEquals("FailedToOpen", events.get(events.size() - 1));
        assertEquals(-600205, error.getCode());
    }

    @Test
    public void loadFailsWhenNoAdapterAnswersWithAnAd() throws Exception {
        // Both of RulesAppKey's reward placements are refused, so the load ends without an ad.
        init(RULES_APP_KEY);
        Yodo1MasRewardAd.getInstance().loadAd(activity);
        // Waits for the first callback of any kind, then checks it was the only one.
        waitUntil(() -> !events.isEmpty());

        assertEquals(List.of("FailedToLoad"), events);
        assertEquals(-600202, error.getCode());
        // The request event lists both tried placements in its waterfalls array.
        assertEquals(2, analytics("adRequestV2").getJSONArray("waterfalls").length());
    }

    @Test
    public void theHighestPricedLoadedAdapterIsShown() {
        loadedRulesInterstitial().showAd(activity);

        // The threshold 1.0 / 1000 is the InMobi placement's price of 1.0 taken per single
        // impression, so a higher exact revenue shows that the Bigo bid won.
        assertEquals("exact", value.getRevenuePrecision());
        assertTrue(value.getRevenue() > 1.0 / 1000);
    }

    /** The Bigo bid wins and is shown: once closed, its adapter holds no spent ad as loaded. */
    @Test
    public void interstitialClosedIsNoLongerLoadedInItsAdapter() throws Exception {
        Yodo1MasInterstitialAd ad = loadedRulesInterstitial();
        ad.showAd(activity);
        waitUntil(() -> events.contains("Closed"));

        // Bigo is first in rtcbAdapters, the client-bidding list, not in adapters.
        Yodo1MasInterstitialAdapterBase bigo = (Yodo1MasInterstitialAdapterBase) firstAdapter(ad, "rtcbAdapters");
        assertFalse(bigo.isInterstitialAdLoaded());
    }

    private Yodo1MasInterstitialAd loadedRulesInterstitial() {
        init(RULES_APP_KEY);
        Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
        ad.loadAd(activity);
        waitUntil(ad::isLoaded);
        return ad;
    }

    private void init(String appKey) {
        // A null listener: success is detected by polling isInit rather than by a callback.
        Yodo1Mas.getInstance().initMas(activity, appKey, null);
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
    }

    /** The first adapter that an ad class made for its last load, from its list of that name. */
    private static Object firstAdapter(Object ad, String listName) throws Exception {
        // getDeclaredField looks only at the runtime class, so the field must be declared there
        // and not inherited.
        Field list = ad.getClass().getDeclaredField(listName);
        list.setAccessible(true);
        // Throws if the last load made no adapters, because the list is then empty.
        return ((List<?>) list.get(ad)).get(0);
    }

    private static JSONObject analytics(String name) {
        // Returns the first event with that name, so a test that shows twice has to clear the list
        // in between.
        for (ThinkingAnalyticsSDK.Event event : ThinkingAnalyticsSDK.events) {
            if (event.name.equals(name)) {
                return event.properties;
            }
        }
        throw new AssertionError("no " + name + " event");
    }
}
