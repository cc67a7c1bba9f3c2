// Stand-in for the advert facade that the Unity bridge (bridge/, bridge.adapter.Yodo1MasAdapter)
// looks up by reflection; that facade is not part of this repository. Only the members the bridge
// looks up, each handing on to this SDK's own classes.
package com.drateno.advert.open;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.mas.utils.Yodo1MasBannerUtil;
import com.drateno.mas.utils.Yodo1MasNativeUtil;

public class Yodo1Advert {

    /** Position flags of Yodo1MasBannerUtil; 34 = bottom, horizontal center. */
    private static int bannerAlign = 34;
    private static Yodo1MasBannerAdView bannerView;
    private static BannerCallback bannerCallback;
    private static boolean bannerLoaded;
    private static Yodo1MasNativeAdView nativeView;
    private static NativeCallback nativeCallback;

    public static void initSDK(Activity activity, String appKey) {
        Yodo1Mas.getInstance().initMas(activity, appKey, null);
    }

    /** This SDK's log has no switch, so there is nothing to hand on. */
    public static void setOnLog(boolean enable) {
    }

    public static void setUserConsent(boolean consent) {
        Yodo1Mas.getInstance().setGDPR(consent);
    }

    public static void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        Yodo1Mas.getInstance().setCOPPA(underAgeOfConsent);
    }

    public static void setDoNotSell(boolean doNotSell) {
        Yodo1Mas.getInstance().setCCPA(doNotSell);
    }

    public static void showInterstitial(Activity activity, InterstitialCallback callback) {
        showInterstitial(activity, null, callback);
    }

    /** The bridge only shows, so an ad not loaded yet is loaded and then shown. */
    public static void showInterstitial(Activity activity, String placementId, InterstitialCallback callback) {
        activity.runOnUiThread(() -> {
            Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
            ad.setAdListener(new Yodo1MasInterstitialAdListener() {
                @Override
                public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) {
                }

                @Override
                public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, @NonNull Yodo1MasError error) {
                    callback.onInterstitialShowFailed(error);
                }

                @Override
                public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) {
                    callback.onInterstitialShowSucceeded();
                }

                @Override
                public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, @NonNull Yodo1MasError error) {
                    callback.onInterstitialShowFailed(error);
                }

                @Override
                public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) {
                    callback.onInterstitialClosed();
                }
            });
            if (ad.isLoaded()) {
                ad.showAd(activity, placementId);
            } else {
                ad.loadAndShowAd(activity, placementId);
            }
        });
    }

    public static boolean interstitialIsReady(Activity activity) {
        return Yodo1MasInterstitialAd.getInstance().isLoaded();
    }

    public static void showVideo(Activity activity, VideoCallback callback) {
        showVideo(activity, null, callback);
    }

    /** Closed after the reward was earned is reported as finished. */
    public static void showVideo(Activity activity, String placementId, VideoCallback callback) {
        activity.runOnUiThread(() -> {
            Yodo1MasRewardAd ad = Yodo1MasRewardAd.getInstance();
            ad.setAdListener(new Yodo1MasRewardAdListener() {
                private boolean earned;

                @Override
                public void onRewardAdLoaded(Yodo1MasRewardAd ad) {
                }

                @Override
                public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, @NonNull Yodo1MasError error) {
                    callback.onVideoShowFailed(error);
                }

                @Override
                public void onRewardAdOpened(Yodo1MasRewardAd ad) {
                    callback.onVideoShow();
                }

                @Override
                public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, @NonNull Yodo1MasError error) {
                    callback.onVideoShowFailed(error);
                }

                @Override
                public void onRewardAdClosed(Yodo1MasRewardAd ad) {
                    callback.onVideoClosed(earned);
                }

                @Override
                public void onRewardAdEarned(Yodo1MasRewardAd ad) {
                    earned = true;
                }
            });
            if (ad.isLoaded()) {
                ad.showAd(activity, placementId);
            } else {
                ad.loadAndShowAd(activity, placementId);
            }
        });
    }

    public static boolean videoIsReady(Activity activity) {
        return Yodo1MasRewardAd.getInstance().isLoaded();
    }

    public static void showNative(Activity activity, float x, float y, float width, float height, NativeCallback callback) {
        showNative(activity, null, x, y, width, height, callback);
    }

    /** One native view, placed at x, y with the given width and height (pixels). */
    public static void showNative(Activity activity, String placementId, float x, float y, float width, float height, NativeCallback callback) {
        activity.runOnUiThread(() -> {
            nativeCallback = callback;
            if (nativeView == null) {
                nativeView = new Yodo1MasNativeAdView(activity);
                nativeView.setAdPlacement(placementId);
                nativeView.setAdListener(new Yodo1MasNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(Yodo1MasNativeAdView adView) {
                        nativeCallback.onNativeShow();
                    }

                    @Override
                    public void onNativeAdFailedToLoad(Yodo1MasNativeAdView adView, Yodo1MasError error) {
                        nativeCallback.onNativeShowFailed(error);
                    }
                });
                nativeView.loadAd();
            }
            UntiyYodo1Mas.NativeAdConfig config = new UntiyYodo1Mas.NativeAdConfig();
            config.x = (int) x;
            config.y = (int) y;
            config.width = (int) width;
            config.height = (int) height;
            Yodo1MasNativeUtil.addNativeView(activity, nativeView, config);
        });
    }

    public static boolean nativeIsReady(Activity activity) {
        return nativeView != null && nativeView.isLoaded();
    }

    public static void removeNative(Activity activity) {
        if (nativeView != null) {
            nativeView.destroy();
            nativeView = null;
        }
    }

    public static void setBannerAlign(Activity activity, int align) {
        bannerAlign = align;
    }

    public static void showBanner(Activity activity, BannerCallback callback) {
        showBanner(activity, null, callback);
    }

    /** One banner view, placed by the align last set. */
    public static void showBanner(Activity activity, String placementId, BannerCallback callback) {
        activity.runOnUiThread(() -> {
            bannerCallback = callback;
            if (bannerView == null) {
                bannerView = new Yodo1MasBannerAdView(activity);
                bannerView.setAdPlacement(placementId);
                bannerView.setAdListener(new Yodo1MasBannerAdListener() {
                    @Override
                    public void onBannerAdLoaded(Yodo1MasBannerAdView adView) {
                        bannerLoaded = true;
                    }

                    @Override
                    public void onBannerAdFailedToLoad(Yodo1MasBannerAdView adView, @NonNull Yodo1MasError error) {
                        bannerCallback.onBannerShowFailed(error);
                    }

                    @Override
                    public void onBannerAdOpened(Yodo1MasBannerAdView adView) {
                        bannerLoaded = true;
                        bannerCallback.onBannerShow();
                    }

                    @Override
                    public void onBannerAdFailedToOpen(Yodo1MasBannerAdView adView, @NonNull Yodo1MasError error) {
                        bannerCallback.onBannerShowFailed(error);
                    }

                    @Override
                    public void onBannerAdClosed(Yodo1MasBannerAdView adView) {
                        bannerCallback.onBannerClosed();
                    }
                });
                bannerView.loadAd();
            }
            Yodo1MasBannerUtil.addBannerView(activity, bannerView, bannerAlign);
        });
    }

    public static void hideBanner(Activity activity) {
        if (bannerView != null) {
            Yodo1MasBannerUtil.removeBannerView(bannerView);
        }
    }

    public static void removeBanner(Activity activity) {
        if (bannerView != null) {
            Yodo1MasBannerUtil.removeBannerView(bannerView);
            bannerView.destroy();
            bannerView = null;
            bannerLoaded = false;
        }
    }

    public static boolean bannerIsReady(Activity activity) {
        return bannerLoaded;
    }

    /** This SDK has no reward game. */
    public static boolean isRewardGameEnable() {
        return false;
    }

    public static void showRewardGame(Activity activity, RewardGameCallback callback) {
        callback.onRewardGameShowFailed("This SDK has no reward game");
    }
}
