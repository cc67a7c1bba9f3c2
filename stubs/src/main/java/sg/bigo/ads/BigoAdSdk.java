// Stand-in for the Bigo Ads SDK: its entry point (initialise, consent, version).
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {

    private static boolean initialized;

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitialized();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSDKVersionName() {
        return "4.8.0";
    }

    /**
     * Empty in this stub; the real SDK records the consent.
     */
    public static void setUserConsent(Context context, ConsentOptions option, boolean consent) {
    }
}
