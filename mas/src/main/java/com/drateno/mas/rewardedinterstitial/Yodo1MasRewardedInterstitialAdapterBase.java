/*
 * Base for one rewarded-interstitial ad source. It keeps a sorted private copy of its ad unit ids
 * and walks them by index, falling back to the next unit when a load fails with error code
 * -600202, until the last unit is reached. Ad events arrive through the callback* overrides, which
 * set rewardedInterstitialStatus and then forward to the registered Callback. Load success and the
 * fallback failure path are also reported to Yodo1MasDataAnalytics. The activity stored by
 * loadRewardedInterstitialAdvert is reused for the automatic retry, so without a prior load the
 * retry gets a null activity. compareTo orders adapters by their smallest unit id.
 */
package com.drateno.mas.rewardedinterstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Yodo1MasRewardedInterstitialAdapterBase extends Yodo1MasAdAdapterBase implements Comparable<Yodo1MasRewardedInterstitialAdapterBase> {

    /**
     * Bracketed simple name of the runtime class, so each subclass gets its own tag: a subclass
     * named X yields "[X]".
     */
    public final String TAG = String.format("[%s]", this.getClass().getSimpleName());

    /**
     * Listener notified by the callback* overrides after the status field has been updated; each
     * notification is skipped while callback is null.
     */
    public interface Callback {
        void onRewardedInterstitialAdvertLoad(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdvertError(Yodo1MasRewardedInterstitialAdapterBase adapter, Yodo1MasError error);

        void onRewardedInterstitialAdvertClicked(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdvertOpened(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdvertClosed(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdvertEarned(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdPayRevenue(Yodo1MasRewardedInterstitialAdapterBase adapter);
    }

    public Callback callback;
    /**
     * NONE until a load succeeds, then LOADED, OPENED or ERROR as events arrive; close, destroy
     * and the fallback retry put it back to NONE.
     */
    public Yodo1MasAdapterBase.AdvertStatus rewardedInterstitialStatus;

    private Activity activity;
    private final List<Yodo1MasAdapterBase.AdId> unitIds;
    /**
     * Position in unitIds of the unit in use; getAdId(true) advances it and wraps to 0 after the
     * last entry.
     */
    private int currentUnitIdIndex;


    public Yodo1MasRewardedInterstitialAdapterBase(List<Yodo1MasAdapterBase.AdId> unitIds) {
        super();
        // Copies the entries into a private list, so later changes to the caller's list don't
        // change the rotation; a null or empty argument leaves it empty.
        this.unitIds = new ArrayList<>();
        this.rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        this.currentUnitIdIndex = 0;
        if (unitIds != null && !unitIds.isEmpty()) {
            this.unitIds.addAll(unitIds);
        }
        if (!this.unitIds.isEmpty()) {
            // Sorted by AdId's natural order, so index 0 holds the smallest id, which compareTo
            // relies on.
            Collections.sort(this.unitIds);
        }
        this.adType = Yodo1Mas.AdType.RewardedInterstitial;
    }

    public boolean isRewardedInterstitialAdLoaded() {
        return this.rewardedInterstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }

    /**
     * Only remembers the activity here; callbackError passes it on when it retries with the next
     * unit.
     */
    public void loadRewardedInterstitialAdvert(Activity activity) {
        this.activity = activity;
    }

    public void loadNextRewardedInterstitial(Activity activity) {
        //Do not request unitId duplicates if there are no other unitId other than is-current
        String currentUnitId = getAdUnitId(false);
        // getAdUnitId(true) moves the index forward as a side effect, so the index changes even
        // when the method then returns early. Example: with one unit, index 0 wraps back to 0,
        // both ids match and nothing is loaded.
        String targetAdUnitId = getAdUnitId(true);
        // Also skips when a different entry carries the same id string; with an empty list the
        // next id is null and the load still runs.
        if (!TextUtils.isEmpty(targetAdUnitId) && targetAdUnitId.equals(currentUnitId)) {
            return;
        }
        loadRewardedInterstitialAdvert(activity);
    }

    public void showRewardedInterstitialAdvertFromActivity(Activity activity) {

    }

    /**
     * Leaves callback and unitIds in place, so the adapter can be loaded again starting from the
     * first unit.
     */
    public void destroy() {
        this.rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        this.currentUnitIdIndex = 0;
        this.activity = null;
    }

    public String getAdUnitId(boolean isNext) {
        String adUnitId = null;
        Yodo1MasAdapterBase.AdId adId = getAdId(isNext);
        if (adId != null) {
            adUnitId = adId.adId;
        }
        return adUnitId;
    }

    /**
     * With isNext it first moves to the following index, wrapping from the last to 0 (three units
     * at index 2 go to index 0), then reads. Yields null for an empty list and stores the result
     * in unitId before returning it.
     */
    public Yodo1MasAdapterBase.AdId getAdId(boolean isNext) {
        if (isNext) {
            if (this.currentUnitIdIndex < this.unitIds.size() - 1) {
                this.currentUnitIdIndex++;
            } else {
                this.currentUnitIdIndex = 0;
            }
        }
        unitId = this.unitIds.isEmpty() || this.currentUnitIdIndex >= this.unitIds.size() ? null : this.unitIds.get(this.currentUnitIdIndex);
        return unitId;
    }

    @Override
    public void callbackLoad() {
        super.callbackLoad();
        this.rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertLoad(this);
        }
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.RewardedInterstitial, adSource);
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertClicked(this);
        }
    }

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        this.rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertOpened(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdPayRevenue(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        this.rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertClosed(this);
        }
    }

    @Override
    public void callbackEarned() {
        super.callbackEarned();
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertEarned(this);
        }
    }

    @Override
    public void callbackError(Yodo1MasError error, int code, String msg) {
        super.callbackError(error, code, msg);
        // Stays empty when no numeric code was given (code 0).
        String adErrorCode = "";
        if (code != 0) {
            adErrorCode = String.valueOf(code);
        }
        // Only this error code triggers fallback to the next unit; any other error is final at
        // once and is not sent to trackAdRequestFail.
        if (error.getCode() == -600202) {
            // Gives up at the last index. Example: three units failing in turn go 0 -> 1 -> 2, and
            // the failure at index 2 sets ERROR and notifies the callback.
            if (this.unitIds.isEmpty() || currentUnitIdIndex == this.unitIds.size() - 1) {
                this.rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
                if (this.callback != null) {
                    this.callback.onRewardedInterstitialAdvertError(this, error);
                }
            } else {
                // Status returns to NONE while the next unit is requested with the stored
                // activity; the callback hears nothing about this intermediate failure.
                this.rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
                loadNextRewardedInterstitial(activity);
            }
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.RewardedInterstitial, adErrorCode, msg);
        } else {
            this.rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (this.callback != null) {
                this.callback.onRewardedInterstitialAdvertError(this, error);
            }
        }
    }

    @Override
    public int compareTo(Yodo1MasRewardedInterstitialAdapterBase other) {
        // Adapters without unit ids sort after those with ids, and a null other sorts after this
        // one; otherwise the smallest ids decide.
        if (other != null && other.unitIds.isEmpty() && this.unitIds.isEmpty()) {
            return 0;
        }
        if (other == null || other.unitIds.isEmpty()) {
            return -1;
        }
        if (this.unitIds.isEmpty()) {
            return 1;
        }
        return this.unitIds.get(0).compareTo(other.unitIds.get(0));
    }
}
