/*
 * Keys and numeric codes that the callback handlers use to build the JSON messages they send to
 * Unity. Each message names its ad kind under the result type key. It then carries either an event
 * under the code key or, for the reward game, a reward or error string.
 */
package com.drateno.mas.bridge.constants;

public class Yodo1MasConstants {

    /**
     * Log tag that every handler passes to Log.d for its debug output.
     */
    public static final String TAG = "[Drateno-MAS-SDK] ";

    public static class JsonDataKey {

        /**
         * the key is result type
         */
        public static final String RESULT_TYPE_KEY = "resulType";

        /**
         * the key is result code,int type
         */
        public static final String RESULT_CODE_KEY = "code";

        /**
         * the key is reward game result
         */
        public static final String RESULT_REWARD_KEY = "reward";

        /**
         * the key is reward game error message
         */
        public static final String RESULT_ERROR_KEY = "error";
    }

    /**
     * Values written under the result type key, one per ad kind; each handler always writes the
     * same value.
     */
    public static class BridgeEventCode {
        public static final int RESULT_TYPE_BANNER = 1001;
        public static final int RESULT_TYPE_INTERSTITIAL = 1002;
        public static final int RESULT_TYPE_REWARDED_VIDEO = 1003;
        public static final int RESULT_TYPE_NATIVE = 1005;
        public static final int RESULT_TYPE_SPLASH = 1006;
        public static final int RESULT_TYPE_REWARD_GAME = 1007;
    }

    /**
     * Values written under the code key. Event codes run from -1 to 4 and error codes from 7 to
     * 12, so the two ranges never overlap.
     */
    public class AdEventCode {

        public static final int ADVERT_EVENT_CLOSE = 0;
        public static final int ADVERT_EVENT_FINISH = 1;
        public static final int ADVERT_EVENT_CLICK = 2;
        public static final int ADVERT_EVENT_LOADED = 3;
        public static final int ADVERT_EVENT_DISPLAY = 4;
        public static final int ADVERT_EVENT_DISPLAY_FAILED = -1;

        public static final int ADVERT_ERROR_COMMON = 7;
        public static final int ADVERT_ERROR_NO_SUPPORT = 8;
        public static final int ADVERT_ERROR_LOADED_FAILED = 9;
        public static final int ADVERT_ERROR_NO_AD = 10;
        public static final int ADVERT_ERROR_UNKNOW = 11;
        public static final int ADVERT_ERROR_NO_ADLIST = 12;
    }
}
