/*
 * Forwards ad and privacy calls, logged as coming from Unity, to an ad SDK class that is found by
 * name at runtime through reflection, so this bridge needs no compile-time link to it. The
 * constructor looks up every static SDK method once and caches it in a field. Each public method
 * then calls the cached method with a null receiver. init must run first because it stores the
 * Activity, and until then most methods return early or report false. The show methods wrap a
 * handler in a dynamic proxy of the SDK's callback interface, and every failure is logged and
 * swallowed rather than thrown.
 */
package com.drateno.mas.bridge.adapter;

import android.app.Activity;
import android.util.Log;

import com.drateno.mas.bridge.handler.BannerCallbackHandler;
import com.drateno.mas.bridge.handler.InterstitialCallbackHandler;
import com.drateno.mas.bridge.handler.NativeCallbackHandler;
import com.drateno.mas.bridge.handler.RewardGameCallbackHandler;
import com.drateno.mas.bridge.handler.VideoCallbackHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Yodo1MasAdapter {
    /**
     * Fully qualified name passed to Class.forName in the constructor; if no class by this name is
     * on the classpath, every cached Method below stays null.
     */
    private final String MAS_CLAZZ                   = "com.drateno.advert.open.Yodo1Advert";
    private final String METHOD_INIT                 = "initSDK";
    /**
     * SDK method names; several are overloaded, so the constructor tells the overloads apart by
     * their parameter types.
     */
    private final String METHOD_SET_ON_LOG           = "setOnLog";
    private final String METHOD_PRIVACY_GDPR         = "setUserConsent";
    private final String METHOD_PRIVACY_COPPA        = "setTagForUnderAgeOfConsent";
    private final String METHOD_PRIVACY_CCPA         = "setDoNotSell";
    private final String METHOD_AD_SHOW_INTERSTITIAL = "showInterstitial";
    private final String METHOD_AD_READY_INTERSTITIAL= "interstitialIsReady";
    private final String METHOD_AD_SHOW_VIDEO        = "showVideo";
    private final String METHOD_AD_READY_VIDEO       = "videoIsReady";
    private final String METHOD_AD_SHOW_NATIVE       = "showNative";
    private final String METHOD_AD_READY_NATIVE      = "nativeIsReady";
    private final String METHOD_AD_REMOVE_NATIVE     = "removeNative";
    private final String METHOD_AD_SET_BANNER_ALIGN  = "setBannerAlign";
    private final String METHOD_AD_SHOW_BANNER       = "showBanner";
    private final String METHOD_AD_HIDE_BANNER       = "hideBanner";
    private final String METHOD_AD_REMOVE_BANNER     = "removeBanner";
    private final String METHOD_AD_READY_BANNER      = "bannerIsReady";
    private final String METHOD_REWARD_GAME_ENABLED  = "isRewardGameEnable";
    private final String METHOD_REWARD_GAME_SHOW     = "showRewardGame";

    /**
     * Cached reflective handles, filled in declaration order by the constructor; any handle whose
     * lookup was not reached stays null.
     */
    private Method mInitMethod;
    private Method mSetOnLogMethod;
    private Method mGDPRMethod;
    private Method mCOPPAMethod;
    private Method mCCPAMethod;
    private Method mShowInterstitialAdMethod;
    /**
     * The WithPlacement variants take an extra String after the Activity, and they are the
     * overloads the public show methods call.
     */
    private Method mShowInterstitialAdWithPlacementMethod;
    private Method mReadyInterstitialAdMethod;
    private Method mShowVideoAdMethod;
    private Method mShowVideoAdWithPlacementMethod;
    private Method mReadyVideoAdMethod;
    private Method mShowNativeAdMethod;
    private Method mShowNativeAdWithPlacementMethod;
    private Method mReadyNativeAdMethod;
    private Method mRemoveNativeAdMethod;
    private Method mSetBannerAlignMethod;
    private Method mShowBannerAdMethod;
    private Method mShowBannerAdWithPlacementMethod;
    private Method mHideBannerAdMethod;
    private Method mRemoveBannerAdMethod;
    private Method mReadyBannerAdMethod;
    private Method mRewardGameEnabledMethod;
    private Method mRewardGameShowMethod;
    /**
     * Set by init and read by every guarded method; it stays null until init runs, which makes
     * those methods return early or return false.
     */
    private Activity mActivity = null;

    public Yodo1MasAdapter() {
        try {
            // Throws ClassNotFoundException when the SDK is absent, which leaves every Method
            // field null.
            Class<?> masClazz = Class.forName(MAS_CLAZZ);
            mInitMethod = masClazz.getMethod(METHOD_INIT, Activity.class, String.class);
            mSetOnLogMethod = masClazz.getMethod(METHOD_SET_ON_LOG, boolean.class);
            mGDPRMethod = masClazz.getMethod(METHOD_PRIVACY_GDPR, boolean.class);
            mCOPPAMethod = masClazz.getMethod(METHOD_PRIVACY_COPPA, boolean.class);
            mCCPAMethod = masClazz.getMethod(METHOD_PRIVACY_CCPA, boolean.class);
            // The callback interface must itself be loaded by name, because getMethod matches
            // overloads on exact parameter types.
            mShowInterstitialAdMethod = masClazz.getMethod(METHOD_AD_SHOW_INTERSTITIAL, Activity.class, Class.forName("com.drateno.advert.callback.InterstitialCallback"));
            mShowInterstitialAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_INTERSTITIAL, Activity.class, String.class, Class.forName("com.drateno.advert.callback.InterstitialCallback"));
            mReadyInterstitialAdMethod = masClazz.getMethod(METHOD_AD_READY_INTERSTITIAL, Activity.class);
            mShowVideoAdMethod = masClazz.getMethod(METHOD_AD_SHOW_VIDEO, Activity.class, Class.forName("com.drateno.advert.callback.VideoCallback"));
            mShowVideoAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_VIDEO, Activity.class, String.class, Class.forName("com.drateno.advert.callback.VideoCallback"));
            mReadyVideoAdMethod = masClazz.getMethod(METHOD_AD_READY_VIDEO, Activity.class);
            mShowNativeAdMethod = masClazz.getMethod(METHOD_AD_SHOW_NATIVE, Activity.class, float.class, float.class, float.class, float.class, Class.forName("com.drateno.advert.callback.NativeCallback"));
            mShowNativeAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_NATIVE, Activity.class, String.class, float.class, float.class, float.class, float.class, Class.forName("com.drateno.advert.callback.NativeCallback"));
            mReadyNativeAdMethod = masClazz.getMethod(METHOD_AD_READY_NATIVE, Activity.class);
            mRemoveNativeAdMethod = masClazz.getMethod(METHOD_AD_REMOVE_NATIVE, Activity.class);
            mSetBannerAlignMethod = masClazz.getMethod(METHOD_AD_SET_BANNER_ALIGN, Activity.class, int.class);
            mShowBannerAdMethod = masClazz.getMethod(METHOD_AD_SHOW_BANNER, Activity.class, Class.forName("com.drateno.advert.callback.BannerCallback"));
            mShowBannerAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_BANNER, Activity.class, String.class, Class.forName("com.drateno.advert.callback.BannerCallback"));
            mHideBannerAdMethod = masClazz.getMethod(METHOD_AD_HIDE_BANNER, Activity.class);
            mRemoveBannerAdMethod = masClazz.getMethod(METHOD_AD_REMOVE_BANNER, Activity.class);
            mReadyBannerAdMethod = masClazz.getMethod(METHOD_AD_READY_BANNER, Activity.class);
            // Looked up with no parameter types, so it matches only the no-argument overload and
            // is later invoked without an Activity.
            mRewardGameEnabledMethod = masClazz.getMethod(METHOD_REWARD_GAME_ENABLED);
            mRewardGameShowMethod = masClazz.getMethod(METHOD_REWARD_GAME_SHOW, Activity.class, Class.forName("com.drateno.advert.callback.RewardGameCallback"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    /**
     * Stores the Activity before the null check, so later ad calls get past their guards even when
     * the SDK init method could not be found.
     */
    public void init(Activity activity, String appKey) {
        Log.d("[Drateno-MAS-SDK] ", "UnityCall Yodo1MasAdapter -> init");
        mActivity = activity;
        if (mInitMethod == null) {
            Log.w("[Drateno-MAS-SDK] ", "mInitMethod is null !");
            return;
        }
        try {
            // The null receiver means each SDK method is called as a static method; exceptions it
            // throws arrive wrapped in InvocationTargetException and are logged below.
            mInitMethod.invoke(null, mActivity, appKey);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    /**
     * Has no Activity guard or null check, so it can run before init; if the lookup failed, invoke
     * throws a NullPointerException, which the catch logs.
     */
    public void setLogEnable(boolean enable) {
        try {
            mSetOnLogMethod.invoke(null, enable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    /**
     * The GDPR, COPPA and CCPA setters pass their flag through unchanged and, like setLogEnable,
     * do not depend on init.
     */
    public void setUserConsent(boolean consent) {
        try {
            mGDPRMethod.invoke(null, consent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        try {
            mCOPPAMethod.invoke(null, underAgeOfConsent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setDoNotSell(boolean doNotSell) {
        try {
            mCCPAMethod.invoke(null, doNotSell);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    /**
     * Always uses the placement overload, passing placementId unchanged; gameObjectName and
     * callbackName only go to the handler, which receives the SDK's callback events.
     */
    public void showInterstitial(String gameObjectName, String callbackName, String placementId) {
        if (mActivity == null) {
            return;
        }
        try {
            // Loading the interface here again gives Proxy the class and class loader it needs to
            // build an instance the SDK method will accept.
            Class<?> callbackClass = Class.forName("com.drateno.advert.callback.InterstitialCallback");
            InterstitialCallbackHandler callbackHandler = new InterstitialCallbackHandler(gameObjectName, callbackName);
            // The handler must be an InvocationHandler for newProxyInstance, so every interface
            // method the SDK calls on the proxy is routed to it.
            Object callbackClassObj = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, callbackHandler);
            mShowInterstitialAdWithPlacementMethod.invoke(null, mActivity, placementId, callbackClassObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    /**
     * Reports false both before init and on any reflection failure, so callers cannot tell "not
     * ready" apart from "SDK unavailable".
     */
    public boolean interstitialIsReady() {
        if (mActivity == null) {
            return false;
        }
        try {
            // The cast unboxes the returned Boolean; a null result would throw a
            // NullPointerException, which is caught and turned into false.
            return (boolean)mReadyInterstitialAdMethod.invoke(null, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
            return false;
        }
    }

    /**
     * Same proxy-and-invoke sequence as showInterstitial, but built against the video callback
     * interface and the video overload.
     */
    public void showVideo(String gameObjectName, String callbackName, String placementId) {
        if (mActivity == null) {
            return;
        }
        try {
            Class<?> callbackClass = Class.forName("com.drateno.advert.callback.VideoCallback");
            VideoCallbackHandler callbackHandler = new VideoCallbackHandler(gameObjectName, callbackName);
            Object callbackClassObj = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, callbackHandler);
            mShowVideoAdWithPlacementMethod.invoke(null, mActivity, placementId, callbackClassObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public boolean videoIsReady() {
        if (mActivity == null) {
            return false;
        }
        try {
            return (boolean)mReadyVideoAdMethod.invoke(null, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
            return false;
        }
    }

    public void showNative(String gameObjectName, String callbackName, String placementId, float px, float py, float pw, float ph) {
        if (mActivity == null) {
            return;
        }
        try {
            Class<?> callbackClass = Class.forName("com.drateno.advert.callback.NativeCallback");
            NativeCallbackHandler callbackHandler = new NativeCallbackHandler(gameObjectName, callbackName);
            Object callbackClassObj = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, callbackHandler);
            // The floats are boxed into Float for the varargs call, and reflection unboxes them
            // again to fit the float parameters.
            mShowNativeAdWithPlacementMethod.invoke(null, mActivity, placementId, px, py, pw, ph, callbackClassObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public boolean nativeIsReady() {
        if (mActivity == null) {
            return false;
        }
        try {
            return (boolean)mReadyNativeAdMethod.invoke(null, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
            return false;
        }
    }

    /**
     * The removal is posted to the UI thread, so when called from another thread this method
     * returns before the native ad is removed.
     */
    public void removeNative() {
        if (mActivity == null) {
            return;
        }
        // runOnUiThread runs the Runnable at once if already on the UI thread and otherwise queues
        // it; exceptions are caught inside the Runnable, so they never reach the caller.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRemoveNativeAdMethod.invoke(null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    /**
     * The int is passed through unchanged, and the SDK alone decides what each value means;
     * nothing here checks its range.
     */
    public void setBannerAlign(int align) {
        if (mActivity == null) {
            return;
        }
        try {
            mSetBannerAlignMethod.invoke(null, mActivity, align);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    /**
     * Runs on the calling thread, unlike hideBanner and removeBanner, which post their work to the
     * UI thread.
     */
    public void showBanner(String gameObjectName, String callbackName, String placementId) {
        if (mActivity == null) {
            return;
        }
        try {
            Class<?> callbackClass = Class.forName("com.drateno.advert.callback.BannerCallback");
            BannerCallbackHandler callbackHandler = new BannerCallbackHandler(gameObjectName, callbackName);
            Object callbackClassObj = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, callbackHandler);
            mShowBannerAdWithPlacementMethod.invoke(null, mActivity, placementId, callbackClassObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    /**
     * Posts to the UI thread like removeNative; mActivity is read again inside the Runnable when
     * it runs, not captured at post time.
     */
    public void hideBanner() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHideBannerAdMethod.invoke(null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    /**
     * Same UI-thread posting as hideBanner, and it calls the banner remove method instead.
     */
    public void removeBanner() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRemoveBannerAdMethod.invoke(null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    /**
     * Same guard, cast and false-on-failure rules as interstitialIsReady.
     */
    public boolean bannerIsReady() {
        if (mActivity == null) {
            return false;
        }
        try {
            return (boolean)mReadyBannerAdMethod.invoke(null, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
            return false;
        }
    }

    /**
     * Has no Activity guard, because the SDK method takes no arguments, so it can return a real
     * answer before init.
     */
    public boolean isRewardGameEnable() {
        try {
            return (boolean)mRewardGameEnabledMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
            return false;
        }
    }

    /**
     * The parameters are final because the anonymous Runnable captures them.
     */
    public void showRewardGame(final String gameObjectName, final String callbackName) {
        if (mActivity == null) {
            return;
        }
        // Unlike the other show methods, the proxy is built inside the Runnable, so loading the
        // callback class and creating the handler also happen on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure in this block, including a missing callback class, is only
                    // logged on the UI thread; the caller has already returned.
                    Class<?> callbackClass = Class.forName("com.drateno.advert.callback.RewardGameCallback");
                    RewardGameCallbackHandler callbackHandler = new RewardGameCallbackHandler(gameObjectName, callbackName);
                    Object callbackClassObj = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, callbackHandler);
                    mRewardGameShowMethod.invoke(null, mActivity, callbackClassObj);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }
}
