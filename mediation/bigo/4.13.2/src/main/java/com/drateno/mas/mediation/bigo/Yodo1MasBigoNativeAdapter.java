/*
 * Wraps the Bigo SDK's native ads for the mediation base class. loadNativeAd checks the activity,
 * ad unit id, SDK state and loading state, then sends a request whose result arrives
 * asynchronously at adLoadListener. On success the listener swaps in the new ad, attaches
 * adListener, and has handleNativeAd inflate a layout, fill it and register it with the ad into
 * nativeView, which getNativeAdView returns. Because handleNativeAd reads the activity stored by
 * loadNativeAd, a view is only built after such a load. destroyNative releases the ad and detaches
 * the view.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertState;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.utils.RR;

import java.util.Arrays;
import java.util.List;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;

public class Yodo1MasBigoNativeAdapter extends Yodo1MasNativeAdapterBase {

    /**
     * Stored by loadNativeAd just before the request is sent; handleNativeAd inflates nothing
     * while it is null.
     */
    private Activity activity;
    /**
     * The ad currently held; replaced on each successful load and cleared by destroyNative.
     */
    private NativeAd nativeAd;
    /**
     * Layout built by handleNativeAd; null until an ad loads with an activity set, and again after
     * destroyNative.
     */
    private View nativeView;

    /**
     * Receives the outcome of every request sent by loadNativeAd.
     */
    private final AdLoadListener<NativeAd> adLoadListener = new AdLoadListener<NativeAd>() {

        @Override
        public void onAdLoaded(@NonNull NativeAd nativeAd) {
            String message = "method: onAdLoaded, interstitial: " + getAdUnitId(false);
            Yodo1MasLog.d(TAG, message);
            // The ad held before is released when a new one replaces it.
            if (Yodo1MasBigoNativeAdapter.this.nativeAd != null) {
                Yodo1MasBigoNativeAdapter.this.nativeAd.destroy();
            }
            Yodo1MasBigoNativeAdapter.this.nativeAd = nativeAd;
            // The listener is attached before the view is built, so clicks on the registered views
            // reach callbackClick; handleNativeAd runs before callbackLoad, so getNativeAdView
            // already returns the new view when success is reported.
            Yodo1MasBigoNativeAdapter.this.nativeAd.setAdInteractionListener(adListener);
            handleNativeAd(Yodo1MasBigoNativeAdapter.this.nativeAd);
            callbackLoad();
        }

        @Override
        public void onError(@NonNull AdError adError) {
            String error = "method: onNativeAdLoadFailed, errorCode: " + adError.getCode() + " errorMsg: " + adError.getMessage();
            Yodo1MasLog.d(TAG, error);
            // The SDK's numeric code is passed on as a string, next to its message, alongside the
            // wrapped mediation error.
            Yodo1MasError yodo1MasError = new Yodo1MasError(-600202, TAG + ":{" + error + "}");
            callbackError(yodo1MasError, adError.getCode() + "", adError.getMessage());
        }
    };

    /**
     * Only clicks are forwarded to the base class; the other events are just logged.
     */
    private final AdInteractionListener adListener = new AdInteractionListener() {
        @Override
        public void onAdError(@NonNull AdError adError) {
            String message = "method: onAdError: display errorCode: " + adError.getCode() + " errorMsg: " + adError.getMessage();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdImpression() {
            String message = "method: onAdImpression: ";
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdClicked() {
            String message = "method: onAdClicked: ";
            Yodo1MasLog.d(TAG, message);
            callbackClick();
        }

        @Override
        public void onAdOpened() {
            String message = "method: onAdOpened: ";
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdClosed() {
            String message = "method: onAdClosed: ";
            Yodo1MasLog.d(TAG, message);
        }
    };

    @Override
    public View getNativeAdView() {
        return nativeView;
    }

    public Yodo1MasBigoNativeAdapter(List<AdId> adIds) {
        super(adIds);
    }

    @Override
    public void loadNativeAd(Activity activity) {
        // The base call runs first in every case; a null activity or an empty unit id then returns
        // without any callback.
        super.loadNativeAd(activity);
        if (activity == null)
            return;

        String adUniId = getAdUnitId(false);
        if (TextUtils.isEmpty(adUniId))
            return;

        // Unlike the checks above, a missing SDK initialisation is reported through callbackError.
        if (!isNetworkInited()) {
            String errorMessage = "method: loadNativeAd, the bigo sdk has not been initialized yet ";
            Yodo1MasLog.d(super.TAG, errorMessage);
            callbackError(new Yodo1MasError(-600202, adUniId), "", errorMessage);
            return;
        }

        // While a request is in flight, repeated calls send no second request.
        if (super.nativeState == AdvertState.LOADING) {
            return;
        }

        Yodo1MasLog.d(super.TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        super.nativeState = AdvertState.LOADING;

        this.activity = activity;

        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        builder.withSlotId(adUniId);
        // The age is added only when positive; zero or a negative value leaves it out of the
        // request.
        if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
            builder.withAge(Yodo1MasHelper.getInstance().getUserAge());
        }
        NativeAdRequest request = builder.build();
        // A new loader is built for each request and reports to the shared adLoadListener.
        new NativeAdLoader.Builder().withAdLoadListener(adLoadListener).build().loadAd(request);
    }

    /**
     * This and the next two overrides only delegate to the base class, with no Bigo-specific
     * handling.
     */
    @Override
    public void loadNativeAd(Activity activity, int layoutID) {
        super.loadNativeAd(activity, layoutID);
    }

    @Override
    public void loadNativeAd(Activity activity, Class<? extends View> adView) {
        super.loadNativeAd(activity, adView);
    }

    @Override
    public void loadNextNativeAd() {
        super.loadNextNativeAd();
    }

    @Override
    public void destroyNative() {
        // The ad is released before the view is detached, and both fields end up null.
        super.destroyNative();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (nativeView != null) {
            // nativeView is removed from its ViewGroup parent, if it has one, and reset either way.
            if (nativeView.getParent() != null && nativeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeView.getParent()).removeView(nativeView);
            }
            nativeView = null;
        }
    }

    /**
     * Builds the ad view from the held ad; returns at once for a null ad and does nothing without
     * an activity.
     */
    private void handleNativeAd(final NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }

        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no parent so the caller can attach the resulting view where it needs
            // it.
            View wrapContainer = inflater.inflate(RR.layout(activity, "drateno_mas_layout_item_native"), null);

            FrameLayout adContainer = wrapContainer.findViewById(R.id.native_ad_view);
            MediaView mediaView = wrapContainer.findViewById(R.id.native_media_view);
            ImageView iconLayout = wrapContainer.findViewById(R.id.native_icon_view);
            AdOptionsView adOptionsLayout = wrapContainer.findViewById(R.id.native_option_view);
            TextView titleLabel = wrapContainer.findViewById(R.id.native_title);
            TextView bodyLabel = wrapContainer.findViewById(R.id.native_description);
            Button callToActionButton = wrapContainer.findViewById(R.id.native_cta);
            TextView warningLabel = wrapContainer.findViewById(R.id.native_warning);
            TextView advertiserLabel = wrapContainer.findViewById(R.id.native_advertiser);

            titleLabel.setTag(2);
            titleLabel.setText(nativeAd.getTitle());

            bodyLabel.setTag(6);
            bodyLabel.setText(nativeAd.getDescription());

            callToActionButton.setTag(7);
            callToActionButton.setText(nativeAd.getCallToAction());

            warningLabel.setTag(8);
            warningLabel.setText(nativeAd.getWarning());

            // The advertiser text gets no tag, unlike the other text views.
            advertiserLabel.setText(nativeAd.getAdvertiser());

            // Only title, description and call-to-action are clickable; warning and advertiser
            // text are not in the list.
            List<View> clickableViews = Arrays.asList(titleLabel, bodyLabel, callToActionButton);

            // Registers the ad views and the clickable views with the ad
            nativeAd.registerViewForInteraction(adContainer, mediaView, iconLayout, adOptionsLayout, clickableViews);

            // Set only after registration, so getNativeAdView returns a view already tied to the
            // ad.
            nativeView = wrapContainer;
        }
    }

}
