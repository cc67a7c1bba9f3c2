/*
 * Wraps AppLovin MAX native ads inside the base native adapter. The public load overloads build an
 * optional view binder from nothing, a layout resource or a generated view. Each then calls the
 * private loadNativeAd, which saves the activity, destroys the previously loaded ad and loads
 * through a new MaxNativeAdLoader for getAdUnitId(false). loadNextNativeAd reuses the saved
 * activity to switch the loader to getAdUnitId(true). The listener stores the rendered view and
 * the MaxAd, which getNativeAdView, later destroys and the click and revenue callbacks read.
 * destroyNative drops the loader and the activity.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertState;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;

import java.util.List;

/**
 * Native adapter over AppLovin MAX. getAdUnitId(false) picks the unit for the first load and
 * getAdUnitId(true) the next one.
 */
public class Yodo1MasAppLovinMaxNativeAdapter extends Yodo1MasNativeAdapterBase {

    public Yodo1MasAppLovinMaxNativeAdapter(List<AdId> adIdList) {
        super(adIdList);
    }

    /**
     * The view from the last successful load, which may be null if MAX returned none;
     * destroyNative does not clear it.
     */
    private MaxNativeAdView adView;
    /**
     * The ad from the last successful load; it is destroyed through the loader before each new
     * load and read by the click and revenue callbacks.
     */
    private MaxAd ad;
    /**
     * The loader for the current unit; every load that gets past the early returns replaces it.
     */
    private MaxNativeAdLoader loader;

    public View getNativeAdView() {
        return adView;
    }

    @Override
    public void loadNativeAd(Activity activity) {
        super.loadNativeAd(activity);
        // A null binder means no MaxNativeAdView is prebuilt, so MAX loads without a view.
        loadNativeAd(activity, (MaxNativeAdViewBinder.Builder) null);
    }

    @Override
    public void loadNativeAd(Activity activity, int resourceId) {
        super.loadNativeAd(activity, resourceId);

        // The binder starts from the layout resource; the private overload then fills in the view
        // ids from the base builder.
        MaxNativeAdViewBinder.Builder binder = new MaxNativeAdViewBinder.Builder(resourceId);
        loadNativeAd(activity, binder);
    }

    @Override
    public void loadNativeAd(Activity activity, Class<? extends View> resourceClass) {
        super.loadNativeAd(activity, resourceClass);

        // generateView creates an instance of the given view class, and the binder wraps that
        // instance.
        View adViewTemp = generateView(resourceClass, activity);
        MaxNativeAdViewBinder.Builder binder = new MaxNativeAdViewBinder.Builder(adViewTemp);
        loadNativeAd(activity, binder);
    }

    @Override
    public void loadNextNativeAd() {
        super.loadNextNativeAd();

        // The activity is set only by a prior load and cleared by destroyNative, so this does
        // nothing before the first load or after destroy.
        if (activity == null) {
            return;
        }

        String adUnitId = getAdUnitId(true);
        // If the next unit equals the current loader's unit (for example, when only one unit is
        // configured), no reload happens.
        if (loader.getAdUnitId().equals(adUnitId))
            return;

        super.nativeState = AdvertState.LOADING;
        // The loaded ad of the loader being replaced is destroyed first.
        if (ad != null) {
            loader.destroy(ad);
        }
        loader = new MaxNativeAdLoader(adUnitId, activity);
        loader.setNativeAdListener(listener);
        loader.setRevenueListener(adRevenueListener);
        // Placement and custom data are copied onto every new loader, so changes in the base class
        // apply from the next load on.
        loader.setPlacement(super.placement);
        loader.setCustomData(super.customData);
        loader.loadAd();
    }

    /**
     * The activity from the last private load, kept so that loadNextNativeAd can build a loader
     * without one being passed in.
     */
    private Activity activity;

    private void loadNativeAd(Activity activity, MaxNativeAdViewBinder.Builder binder) {
        if (activity == null) {
            return;
        }

        String adUnitId = getAdUnitId(false);
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        MaxNativeAdView maxNativeAdView = null;
        // A view is prebuilt only when both the base builder and a binder exist; its ids all come
        // from the base builder.
        if (super.builder != null && binder != null) {
            MaxNativeAdViewBinder viewBinder = binder
                    .setTitleTextViewId(super.builder.getTitleTextViewId())
                    .setBodyTextViewId(super.builder.getBodyTextViewId())
                    .setAdvertiserTextViewId(super.builder.getAdvertiserTextViewId())
                    .setIconImageViewId(super.builder.getIconImageViewId())
                    .setMediaContentViewGroupId(super.builder.getMediaContentViewGroupId())
                    .setOptionsContentViewGroupId(super.builder.getOptionsContentViewGroupId())
                    .setCallToActionButtonId(super.builder.getCallToActionButtonId())
                    .build();
            maxNativeAdView = new MaxNativeAdView(viewBinder, activity);
        }

        // The state becomes LOADING only after the activity and unit-id checks pass, so an early
        // return leaves the state unchanged.
        super.nativeState = AdvertState.LOADING;
        this.activity = activity;
        // The loaded ad of the loader being replaced is destroyed first.
        if (loader != null && ad != null) {
            loader.destroy(ad);
        }
        loader = new MaxNativeAdLoader(adUnitId, activity);
        loader.setNativeAdListener(listener);
        loader.setRevenueListener(adRevenueListener);
        loader.setPlacement(super.placement);
        loader.setCustomData(super.customData);

        if (maxNativeAdView != null) {
            // Loading with a prebuilt view lets MAX render into that view; otherwise MAX decides
            // what view it returns.
            loader.loadAd(maxNativeAdView);
        } else {
            loader.loadAd();
        }
    }

    @Override
    public void destroyNative() {
        super.destroyNative();

        // The loader destroys the ad only if one was loaded, but the reference is dropped either
        // way. The activity goes too, so loadNextNativeAd does nothing until the next load.
        if (loader != null && ad != null) {
            loader.destroy(ad);
        }
        loader = null;
        activity = null;
    }

    /**
     * One listener is shared by every loader this adapter creates.
     */
    private final MaxNativeAdListener listener = new MaxNativeAdListener() {
        @Override
        public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
            String message = "method: onNativeAdLoaded, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName() + ", maxNativeAdView: " + maxNativeAdView;
            Yodo1MasLog.d(TAG, message);

            // Backgrounds are cleared before the view is stored, so getNativeAdView returns the
            // adjusted view.
            setViewBackground(maxNativeAdView);

            adView = maxNativeAdView;
            Yodo1MasAppLovinMaxNativeAdapter.this.ad = ad;
            Yodo1MasLog.d(TAG, " onAdRevenuePaid: AdUnitId: " + ad.getAdUnitId() + " NetworkName: " + ad.getNetworkName());
            adNetworkUnitId = ad.getAdUnitId();
            adSource = ad.getNetworkName();
            adSourceUnitId = ad.getNetworkPlacement();
            // Price is revenue times 1000; for example, a revenue of 0.004 gives 4.0.
            price = ad.getRevenue() * 1000;
            callbackLoad();
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            String message = "method: onNativeAdLoadFailed, AdUnitId: " + adUnitId + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);

            price = 0;

            Yodo1MasError masError = new Yodo1MasError(-600202, adUnitId);
            // The MAX error code is passed on as a string, and the Yodo1MasError carries only the
            // unit id as its message.
            callbackError(masError, error.getCode() + "", error.getMessage());
        }

        @Override
        public void onNativeAdClicked(final MaxAd ad) {
            // Logs and records the network of the stored ad from the last load, not the ad passed
            // to this callback.
            String message = "method: onNativeAdClicked, AdUnitId: " + Yodo1MasAppLovinMaxNativeAdapter.this.ad.getAdUnitId() + ", NetworkName: " + Yodo1MasAppLovinMaxNativeAdapter.this.ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = Yodo1MasAppLovinMaxNativeAdapter.this.ad.getNetworkName();
            callbackClick();
        }

        // Recursively gives every descendant a transparent background unless it is a TextView or
        // ImageView. Nested ViewGroups are themselves made transparent and then searched. For
        // example, a root holding a TextView and a LinearLayout keeps the TextView as it is,
        // clears the LinearLayout and recurses into it. The root's own background is left
        // unchanged.
        private void setViewBackground(ViewGroup viewGroup) {
            if (viewGroup == null || viewGroup.getChildCount() == 0)
                return;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if ((!(childAt instanceof TextView)) && (!(childAt instanceof ImageView))) {
                    childAt.setBackgroundColor(Color.TRANSPARENT);
                }
                if (childAt instanceof ViewGroup) {
                    setViewBackground((ViewGroup) childAt);
                }
            }
        }
    };

    /**
     * Fills the revenue fields from the paid ad, but takes the network name from the stored ad's
     * waterfall.
     */
    private final MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(@NonNull MaxAd ad) {
            Yodo1MasLog.d(TAG, " onAdRevenuePaid: AdUnitId: " + ad.getAdUnitId() + " NetworkName: " + ad.getNetworkName());
            adNetworkUnitId = ad.getAdUnitId();
            adSource = ad.getNetworkName();
            adSourceUnitId = ad.getNetworkPlacement();
            revenue = ad.getRevenue();
            revenuePrecision = ad.getRevenuePrecision();
            String loadedNetworkName = Yodo1MasAppLovinMaxUtil.getLoadedNetworkName(Yodo1MasAppLovinMaxNativeAdapter.this.ad.getWaterfall());
            networkName = Yodo1MasNetworkNameUtils.getNetworkName(loadedNetworkName);
            // The base callback runs only after every revenue field has been updated, so it reads
            // the values for this payment.
            callbackPayRevenue();
        }
    };
}
