/*
 * Drives the older Unity adapter class directly. setUp resets the SDK, inits through the bridge
 * with the sample key and waits for init. Each test then calls one bridge method and polls the
 * Unity message list for an exact JSON payload.
 */
package com.drateno.mas.example;

import static com.drateno.mas.example.MasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drateno.mas.bridge.adapter.Yodo1MasAdapter;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older Unity bridge (bridge/) through the advert facade stand-in, which hands on to this
 * SDK: its messages reach Unity as {"resulType":..,"code":..}.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private final Yodo1MasAdapter bridge = new Yodo1MasAdapter();

    @Before
    public void setUp() {
        MasTestSupport.resetSdk();
        UnityPlayer.messages.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.init(activity, MainActivity.SAMPLE_APP_KEY);
        // Both tests depend on init having finished, because their show calls come right after
        // setUp.
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
    }

    @Test
    public void videoClosedWithTheRewardReachesUnityAsFinished() {
        bridge.showVideo("Game", "OnVideo", null);
        waitUntil(() -> sent("{\"resulType\":1003,\"code\":1}"));
    }

    @Test
    public void bannerShownReachesUnityWithItsDisplayCode() {
        bridge.showBanner("Game", "OnBanner", null);
        waitUntil(() -> sent("{\"resulType\":1001,\"code\":4}"));
        bridge.removeBanner();
    }

    private static boolean sent(String data) {
        // The list is locked while it is streamed, so the poll reads it in one consistent pass
        // even if messages are added meanwhile.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().anyMatch(m -> m.data.equals(data));
        }
    }
}
