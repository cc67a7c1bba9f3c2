/*
 * Robolectric tests that drive banner and native ad views through the app API and the Unity
 * bridge, each against the network config served for its app key. Every test resets SDK state,
 * starts init either through MainActivity's extras or directly, and polls until the helper reports
 * init. Banner callbacks go into one shared list as short tokens, so a whole sequence can be
 * compared at once. Unity results are read from UnityPlayer's message list and unwrapped by
 * unityEvent. Some tests use reflection on private fields to age the config check or to fire
 * refresh timers by hand.
 */
package com.drateno.mas.example;

import static com.drateno.mas.example.MasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateno.mas.R;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.banner.Yodo1MasBanner;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasAdConfigCheckHelper;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.nativeads.Yodo1MasNativeAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;
import com.drateno.mas.utils.RR;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Banner and native views from the app API and the Unity bridge, against the sample key's config. */
@RunWith(RobolectricTestRunner.class)
public class BannerNativeTest {

    /**
     * Shared by every listener these tests attach. Each callback appends one token, e.g. "failed
     * -600203", so an assert can compare the list's whole toString in order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test, so SDK state and Unity messages left by an earlier test cannot
        // satisfy this test's waits.
        MasTestSupport.resetSdk();
        UnityPlayer.messages.clear();
    }

    private Activity init(String appKey, boolean unity) {
        // Both extras are always set here, so MainActivity's sample-key default is never used, and
        // the unity flag picks the bridge path.
        Intent intent = new Intent().putExtra("unity", unity).putExtra("app_key", appKey);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Init finishes asynchronously, so the test polls for it instead of asserting at once.
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
        return activity;
    }

    /** A banner as an app's layout XML gives it, with the adSize attribute. */
    private Yodo1MasBannerAdView loadBanner(String adSize) {
        Yodo1MasBannerAdView banner = addBanner(init(MainActivity.SAMPLE_APP_KEY, false), adSize);
        banner.loadAd();
        return banner;
    }

    private Yodo1MasBannerAdView addBanner(Activity activity, String adSize) {
        // Built from an attribute set, not a setter, so it takes the constructor path that layout
        // inflation uses; adSize carries a size name such as "Banner" or "LargeBanner".
        Yodo1MasBannerAdView banner = new Yodo1MasBannerAdView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.adSize, adSize).build());
        banner.setAdListener(new Yodo1MasBannerAdListener() {
            @Override public void onBannerAdLoaded(Yodo1MasBannerAdView view) { events.add("loaded"); }
            @Override public void onBannerAdFailedToLoad(Yodo1MasBannerAdView view, @NonNull Yodo1MasError error) { events.add("failed " + error.getCode()); }
            @Override public void onBannerAdOpened(Yodo1MasBannerAdView view) { events.add("opened"); }
            @Override public void onBannerAdFailedToOpen(Yodo1MasBannerAdView view, @NonNull Yodo1MasError error) { events.add("failedToOpen"); }
            @Override public void onBannerAdClosed(Yodo1MasBannerAdView view) { events.add("closed"); }
        });
        // Only the network name is recorded, e.g. "revenue AppLovin", because tests match on that.
        banner.setAdRevenueListener((view, value) -> events.add("revenue " + value.getNetworkName()));
        activity.addContentView(banner, new FrameLayout.LayoutParams(-2, -2));
        return banner;
    }

    /** Loaded as init succeeds, while InMobi (the best price) is still starting: Yandex's ad at once. */
    @Test
    public void bannerRoundEndsWhileANetworkIsStillStarting() {
        // A plain Activity rather than MainActivity, so no init has started yet; loadAd is then
        // issued from inside the init success callback.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1MasBannerAdView banner = addBanner(activity, "Banner");
        Yodo1Mas.getInstance().initMas(activity, "BannerKey", new Yodo1Mas.InitListener() {
            @Override public void onMasInitSuccessful() { banner.loadAd(); }
            @Override public void onMasInitFailed(@NonNull Yodo1MasError error) { }
        });
        // Only two events are awaited, loaded and then opened; this test does not wait for a
        // revenue event.
        waitUntil(() -> events.size() == 2);
        assertEquals("[loaded, opened]", events.toString());
        // Exactly one child: the single network ad view placed inside the banner.
        assertEquals(1, banner.getChildCount());
        banner.destroy();
    }

    /** Four hours on, the refresh tick fetches a changed config: the banner then shows its networks' ad. */
    @Test
    public void configRefreshBringsTheNewNetworksToTheBanner() throws Exception {
        // BannerKey's first config has no AppLovin network, and the null adapter check below
        // confirms it.
        Yodo1MasBannerAdView banner = addBanner(init("BannerKey", false), "Banner");
        banner.loadAd();
        waitUntil(() -> events.contains("opened"));
        assertNull(Yodo1MasHelper.getInstance().getAdapter("APPLOVIN"));
        // From here on, the server answers BannerKey with the sample key's config. The finally
        // block restores this, because the server is shared by all tests.
        MasTestSupport.server.setConfigOf("BannerKey", MainActivity.SAMPLE_APP_KEY);
        try {
            Field latestTime = Yodo1MasAdConfigCheckHelper.class.getDeclaredField("latestTime");
            latestTime.setAccessible(true);
            // Sets the last check to one millisecond past four hours ago, so the next refresh tick
            // treats the config as stale and fetches it again.
            latestTime.set(Yodo1MasAdConfigCheckHelper.getInstance(), System.currentTimeMillis() - Duration.ofHours(4).toMillis() - 1);
            Field config = Yodo1MasBannerAdView.class.getDeclaredField("config");
            config.setAccessible(true);
            // Kept so the test can later prove this timer was cancelled: Timer.schedule throws
            // IllegalStateException on a cancelled Timer.
            Timer firstTimer = ((Yodo1MasBannerConfig) config.get(banner)).timer;
            // Drops the first load's events, so the later check for AppLovin revenue can only
            // match the refreshed banner.
            events.clear();
            ((Yodo1MasBannerConfig) config.get(banner)).timerTask.run();
            // The server's answer comes on the network's thread, before the main looper runs again.
            Thread.sleep(500);
            // Polls until the new config has created the AppLovin adapter, then drains the main
            // looper so that queued main-thread work runs before the timer check.
            waitUntil(() -> Yodo1MasHelper.getInstance().getAdapter("APPLOVIN") != null);
            shadowOf(Looper.getMainLooper()).idle();
            // The banner was loaded again with the new config: its first refresh timer has stopped.
            assertThrows(IllegalStateException.class, () -> firstTimer.schedule(new TimerTask() {
                @Override public void run() { }
            }, Duration.ofHours(1).toMillis()));
            // The next tick shows the best ad that the new config's networks loaded.
            ((Yodo1MasBannerConfig) config.get(banner)).timerTask.run();
            // The tick only starts the show; the revenue event comes later, so the test polls for
            // it.
            waitUntil(() -> events.contains("revenue AppLovin"));
            // The adapter holding the sample key's banner placement id shows that the new config
            // was applied.
            assertEquals("max-banner-1", Yodo1MasHelper.getInstance().getAdapter("APPLOVIN").bannerAdIds.get(0).adId);
            assertEquals(1, banner.getChildCount());
        } finally {
            MasTestSupport.server.setConfigOf("BannerKey", "BannerKey");
            banner.destroy();
        }
    }

    /** Offsets given with a space or a word are read as far as they can be; the banner is still shown. */
    @Test
    public void bannerShownWithAnUnreadableOffsetKeepsTheDefaults() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View banner = new View(activity);
        // The offset "10, -50" has a space after the comma. The expected result is a left margin
        // of 10 and a bottom margin of 0, so only the first value is taken.
        Yodo1MasBanner.showBanner(activity, banner, new JSONObject("{\"arg_banner_offset\":\"10, -50\"}"));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
        // Both margins go into one string, so a failure shows the two values together.
        assertEquals("10 0", params.leftMargin + " " + params.bottomMargin);
    }

    /** The sample key's best banner is its MAX mediation, shown in the view, then paid. */
    @Test
    public void appBannerLoadsAndShows() {
        Yodo1MasBannerAdView banner = loadBanner("Banner");
        // Three events: loaded, opened, then revenue; destroy adds a fourth.
        waitUntil(() -> events.size() == 3);
        assertEquals("[loaded, opened, revenue AppLovin]", events.toString());
        assertEquals(1, banner.getChildCount());
        banner.destroy();
        // Read right after destroy with no wait, so destroy must report closed synchronously;
        // otherwise get(3) would throw.
        assertEquals("closed", events.get(3));
    }

    /** No network of the sample key serves LargeBanner: failed, after the first back-off delay. */
    @Test
    public void aSizeNoAdapterSupportsFails() {
        Yodo1MasBannerAdView banner = loadBanner("LargeBanner");
        // Advances the main looper's clock by two seconds so the delayed failure callback runs;
        // without this the list stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[failed -600203]", events.toString());
        banner.destroy();
    }

    /** Only ironSource's MAX mediation serves LargeBanner; its layout asks for ironSource's large size. */
    @Test
    public void ironSourceLargeBannerAsksForTheLargeSize() {
        // IronSourceFyberKey's config is the one where LargeBanner has a serving network.
        Yodo1MasBannerAdView banner = addBanner(init("IronSourceFyberKey", false), "LargeBanner");
        banner.loadAd();
        waitUntil(() -> events.contains("opened"));
        // The banner's only child is the network's banner layout, and its size must be the same
        // object as ISBannerSize.LARGE.
        assertSame(ISBannerSize.LARGE, ((IronSourceBannerLayout) banner.getChildAt(0)).getSize());
        banner.destroy();
    }

    /** Destroyed while Fyber's request is in flight: its late answer is dropped, not shown. */
    @Test
    public void fyberAnswerAfterTheBannerIsDestroyedIsDropped() {
        Yodo1MasBannerAdView banner = addBanner(init("IronSourceFyberKey", false), "Banner");
        // A static switch that makes the Fyber ad spot answer after destroy; it is reset in
        // finally because it outlives the test.
        InneractiveAdSpot.answersAfterDestroy = true;
        try {
            banner.loadAd();
            // Destroyed right after loadAd, before the main looper runs, so the request is still
            // pending.
            banner.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            // Only "closed", from destroy itself: a loaded or opened token here would mean the
            // late answer was delivered.
            assertEquals("[closed]", events.toString());
        } finally {
            InneractiveAdSpot.answersAfterDestroy = false;
        }
    }

    @Test
    public void unityBannerIsPlacedByItsPosition() throws Exception {
        Activity activity = init(MainActivity.SAMPLE_APP_KEY, true);
        // The test expects adPosition 9 to give TOP|LEFT gravity, and every event about this
        // banner to carry the indexId "top".
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"adPosition\":9,\"indexId\":\"top\",\"payRevenueEventCount\":1}");
        // Four messages in all; index 0 is not inspected, and indexes 1 to 3 are read as loaded,
        // an event with indexId, and revenue.
        waitUntil(() -> UnityPlayer.messages.size() == 4);
        assertEquals("{\"type\":3,\"code\":1003,\"message\":\"Banner Loaded\",\"indexId\":\"top\"}", unityEvent(1).toString());
        assertEquals("top", unityEvent(2).get("indexId"));
        assertEquals("AppLovin", unityEvent(3).getJSONObject("adValue").get("networkName"));
        // The Unity path adds its banner to a FrameLayout with this id inside the activity, not to
        // a view the caller owns.
        FrameLayout root = activity.findViewById(RR.id(activity, "drateno_mas_root"));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        // getBannerWidth and getBannerHeight take a size index; index 2 must give 300 by 250.
        assertEquals("300x250", UntiyYodo1Mas.getBannerWidth(2) + "x" + UntiyYodo1Mas.getBannerHeight(2));
        // Destroyed by the same indexId that loaded it.
        UntiyYodo1Mas.destroyBannerAdV2(activity, "{\"indexId\":\"top\"}");
    }

    /** Both native networks of the sample key load; the view is placed at x/y with the given size. */
    @Test
    public void unityNativeLoadsAndIsPlacedByItsOptions() throws Exception {
        Activity activity = init(MainActivity.SAMPLE_APP_KEY, true);
        // The same JSON is passed to load, hide, show and destroy. x and y become the left and top
        // margins, and width and height the layout size.
        String config = "{\"x\":10,\"y\":20,\"width\":300,\"height\":200,\"indexId\":\"n\",\"payRevenueEventCount\":1}";
        UntiyYodo1Mas.loadNativeAd(activity, config);
        // Five messages; the one at index 4 must carry code 2002.
        waitUntil(() -> UnityPlayer.messages.size() == 5);
        assertEquals("n", unityEvent(1).get("indexId"));
        assertEquals(2002, unityEvent(4).getInt("code"));
        // Hidden and shown again before the layout is checked, so the asserts cover the re-shown
        // view.
        UntiyYodo1Mas.hideNativeAd(activity, config);
        UntiyYodo1Mas.showNativeAd(activity, config);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout root = activity.findViewById(RR.id(activity, "drateno_mas_root"));
        Yodo1MasNativeAdView view = (Yodo1MasNativeAdView) root.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals("10 20 300 200", params.leftMargin + " " + params.topMargin + " " + params.width + " " + params.height);
        assertEquals(1, view.getChildCount());
        UntiyYodo1Mas.destroyNativeAd(activity, config);
        // Destroying through the bridge detaches the view from the root.
        assertNull(view.getParent());
    }

    /** A view destroyed while its load waits for init is let go: nothing holds it any more. */
    @Test
    public void nativeViewDestroyedBeforeInitIsReleased() {
        // The view is made in a separate method, so no local variable in this frame keeps it
        // strongly reachable.
        WeakReference<Yodo1MasNativeAdView> view = new WeakReference<>(destroyedWhileWaitingForInit());
        // System.gc is only a request, so it is retried up to ten times before the assert.
        for (int i = 0; i < 10 && view.get() != null; i++) {
            System.gc();
        }
        assertNull(view.get());
    }

    private static Yodo1MasNativeAdView destroyedWhileWaitingForInit() {
        Yodo1MasNativeAdView view = new Yodo1MasNativeAdView(Robolectric.buildActivity(Activity.class).setup().get());
        // No init runs in this test, so loadAd has to wait for init, and destroy comes while it
        // waits.
        view.loadAd();
        view.destroy();
        return view;
    }

    /** A key without native ads: each loadAd answers failed, later ones after a longer back-off. */
    @Test
    public void nativeLoadWithoutAdaptersFailsEachTime() {
        // NoNativeKey's config has no native network, so every loadAd ends with the same error
        // code.
        Activity activity = init("NoNativeKey", false);
        Yodo1MasNativeAdView view = new Yodo1MasNativeAdView(activity);
        view.setAdListener(new Yodo1MasNativeAdListener() {
            @Override public void onNativeAdLoaded(Yodo1MasNativeAdView adView) { events.add("loaded"); }
            @Override public void onNativeAdFailedToLoad(Yodo1MasNativeAdView adView, Yodo1MasError error) { events.add("failed " + error.getCode()); }
        });
        activity.addContentView(view, new FrameLayout.LayoutParams(-1, -2));
        view.loadAd();
        // Two seconds of looper time covers the first failure; the second loadAd is given four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.loadAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[failed -600001, failed -600001]", events.toString());
    }

    /**
     * Each Unity message is a JSON envelope whose flag must be 1 and whose data field holds the
     * event as a JSON string, which is parsed a second time.
     */
    private static JSONObject unityEvent(int index) throws Exception {
        JSONObject message = new JSONObject(UnityPlayer.messages.get(index).data);
        assertEquals(1, message.getInt("flag"));
        return new JSONObject(message.getString("data"));
    }
}
