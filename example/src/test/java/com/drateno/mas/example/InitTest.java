/*
 * Drives SDK init end to end under Robolectric. Each test starts the host MainActivity or a bare
 * Activity, with intent extras choosing the app key, the Unity path or the China build. It then
 * pumps the main looper through MasTestSupport.waitUntil until the helper reports init, a listener
 * fires or a Unity message arrives. setUp clears the SDK singletons and UnityPlayer's captured
 * messages, so every test starts uninitialised; the init asserts depend on that. The config check
 * test reaches into Yodo1MasAdConfigCheckHelper by reflection to age its last fetch, then waits on
 * its in-flight flag.
 */
package com.drateno.mas.example;

import static com.drateno.mas.example.MasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasAdConfigCheckHelper;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.unity3d.player.UnityPlayer;

import cn.thinkinganalyticsclone.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * SDK init from its two starts against the replacement config server; the host app's own run
 * (README) is the first test.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Before
    public void setUp() {
        // Without this reset the previous test's init would still stand, and isInit would already
        // be true before any request is made.
        MasTestSupport.resetSdk();
        // The Unity tests read messages.get(0), so messages left over from an earlier test would
        // be read instead of this test's.
        UnityPlayer.messages.clear();
    }

    @Test
    public void hostAppInitsTheNetworksOfTheSampleKey() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Init answers asynchronously from the config server, so the looper is pumped until the
        // helper marks it done.
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());

        // The helper's init flag and each adapter's own SDK init are waited for separately. Each
        // network in the sample key's config must then hold both reward and interstitial ad ids.
        for (String network : new String[]{"APPLOVIN", "bigo"}) {
            Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter(network);
            waitUntil(adapter::isInitSDK);
            assertFalse(network, adapter.rewardAdIds.isEmpty());
            assertFalse(network, adapter.interstitialAdIds.isEmpty());
        }
        // The first bigo reward id is the one the sample key's config serves.
        assertEquals("bigo-reward-1", Yodo1MasHelper.getInstance().getAdapter("bigo").rewardAdIds.get(0).adId);
        // The list's lock is held while iterating, so code that adds events under the same lock
        // cannot change it mid-loop. Every logged event must carry the same sdkVersion string.
        synchronized (ThinkingAnalyticsSDK.events) {
            for (ThinkingAnalyticsSDK.Event event : ThinkingAnalyticsSDK.events) {
                assertEquals(event.name, "4.13.2", event.properties.optString("sdkVersion"));
            }
        }
    }

    /** A China-area build: the config's "mintegralcn" starts the mintegral adapter, which gets its ad ids. */
    @Test
    public void chinaAreaNetworkHoldsItsAdIds() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest meta-data is changed before the activity starts, so the SDK reads
        // MAS_SDK_TYPE as mas_cn_full during this init.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MAS_SDK_TYPE", "mas_cn_full");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("app_key", "CnKey")).setup();
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
        // The adapter is looked up by the config's network name, mintegralcn, yet reports
        // mintegral as its advert code.
        Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter("mintegralcn");
        assertEquals("mintegral", adapter.getAdvertCode());
        assertEquals("mtg-placement-1", adapter.interstitialAdIds.get(0).adId);
    }

    @Test
    public void unknownKeyFails() {
        // A bare Activity is used, not MainActivity, so only this initMas call runs and its
        // listener is the one that hears the failure.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Yodo1MasError> failure = new AtomicReference<>();
        Yodo1Mas.getInstance().initMas(activity, "NoSuchKey", new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
            }

            @Override
            public void onMasInitFailed(@NonNull Yodo1MasError error) {
                failure.set(error);
            }
        });
        // The AtomicReference makes the listener's write visible to this polling loop.
        waitUntil(() -> failure.get() != null);
        // A failed init must leave the helper not initialised.
        assertFalse(Yodo1MasHelper.getInstance().isInit());
    }

    @Test
    public void unityGetsTheInitResult() throws Exception {
        // unityInit returns the inner data of the first Unity message, which carries success 1 for
        // the sample key.
        assertEquals(1, unityInit(MainActivity.SAMPLE_APP_KEY).getInt("success"));
        // The reset between the two inits makes the second run start again from no init instead of
        // keeping the first result.
        MasTestSupport.resetSdk();
        JSONObject failed = unityInit("NoSuchKey");
        assertEquals(0, failed.getInt("success"));
        // The error text is only checked to contain "code", not for an exact message.
        assertTrue(failed.getString("error").contains("code"));
    }

    @Test
    public void unityHearsTheAppComeBackToTheForeground() throws Exception {
        Intent intent = new Intent().putExtra("unity", true);
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
        // Pause and stop take the only activity to the background. Clearing afterwards drops the
        // init messages, so index 0 below is the message sent on the return.
        host.pause().stop();
        UnityPlayer.messages.clear();
        host.restart().start().resume();
        JSONObject json = new JSONObject(UnityPlayer.messages.get(0).data);
        // A return to the foreground arrives as flag 2, with status 1 inside its data string.
        assertEquals(2, json.getInt("flag"));
        assertEquals(1, new JSONObject(json.getString("data")).getInt("status"));
    }

    /** A game inits once its activity is up: switching activities is no return to the foreground. */
    @Test
    public void unityLateInitHearsOnlyARealReturnToTheForeground() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        UntiyYodo1Mas.initMas(game.get(), MainActivity.SAMPLE_APP_KEY, "MasGameObject", "OnMasEvent");
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
        UnityPlayer.messages.clear();
        // The game pauses while the other activity starts, and the game resumes before the other
        // stops. At no point are both stopped, so the app never leaves the foreground and no
        // message may be sent.
        game.pause();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        game.stop();
        other.pause();
        game.restart().resume();
        other.stop().destroy();
        assertEquals(0, UnityPlayer.messages.size());
        // Stopping the only activity and starting it again is a real return, so exactly one
        // message is expected.
        game.pause().stop();
        game.restart().resume();
        assertEquals(1, UnityPlayer.messages.size());
    }

    /** Four hours on, the config check gets a Wi-Fi login page (200, no JSON): the config stays, so a later change still applies. */
    @Test
    public void configCheckKeepsTheConfigForABodyThatIsNoConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
        try {
            MasTestSupport.server.setConfigOf(MainActivity.SAMPLE_APP_KEY, "LoginPage");
            checkConfigFourHoursOn(activity);
            // The later config has yandex and no APPLOVIN, and the wait below proves it replaced
            // the networks.
            MasTestSupport.server.setConfigOf(MainActivity.SAMPLE_APP_KEY, "BannerKey");
            checkConfigFourHoursOn(activity);
            waitUntil(() -> Yodo1MasHelper.getInstance().getAdapter("APPLOVIN") == null
                    && Yodo1MasHelper.getInstance().getAdapter("yandex") != null);
        } finally {
            // The server is static and shared by every test in the run, so the sample config is
            // restored even when an assert fails.
            MasTestSupport.server.setConfigOf(MainActivity.SAMPLE_APP_KEY, MainActivity.SAMPLE_APP_KEY);
        }
    }

    /** The check that a banner's refresh tick makes, as if the last config came four hours ago; waits for the answer. */
    private static void checkConfigFourHoursOn(Activity activity) throws Exception {
        Yodo1MasAdConfigCheckHelper helper = Yodo1MasAdConfigCheckHelper.getInstance();
        Field latestTime = Yodo1MasAdConfigCheckHelper.class.getDeclaredField("latestTime");
        latestTime.setAccessible(true);
        // The extra millisecond puts the last fetch just past four hours, not exactly on it.
        latestTime.set(helper, System.currentTimeMillis() - Duration.ofHours(4).toMillis() - 1);
        Field requesting = Yodo1MasAdConfigCheckHelper.class.getDeclaredField("isGettingAdConfig");
        requesting.setAccessible(true);
        helper.checkTheNewAdConfig(activity, "");
        // Polling the private flag until it drops shows that the fetch has been answered. The
        // checked IllegalAccessException cannot leave a BooleanSupplier, so it is rethrown as an
        // AssertionError.
        waitUntil(() -> {
            try {
                return !requesting.getBoolean(helper);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Starts MainActivity on the Unity path with the given key and unwraps the first Unity
     * message. The outer JSON must carry flag 0 and address MasGameObject. The init result sits
     * under data as a JSON string, hence the second parse.
     */
    private static JSONObject unityInit(String appKey) throws Exception {
        UnityPlayer.messages.clear();
        Intent intent = new Intent().putExtra("unity", true).putExtra("app_key", appKey);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitUntil(() -> !UnityPlayer.messages.isEmpty());
        UnityPlayer.Message message = UnityPlayer.messages.get(0);
        assertEquals("MasGameObject", message.gameObject);
        JSONObject json = new JSONObject(message.data);
        assertEquals(0, json.getInt("flag"));
        return new JSONObject(json.getString("data"));
    }
}
