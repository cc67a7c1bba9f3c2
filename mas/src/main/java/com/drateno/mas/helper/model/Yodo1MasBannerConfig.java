/*
 * Holds the state of one banner in public mutable fields: its id, placement, size (Banner by
 * default), listeners, view, refresh timer and task, candidate adapters, the adapter being shown,
 * a retry count and a target price. getCurrentShowPrice reads its price from the adapter being
 * shown.
 */
package com.drateno.mas.helper.model;

import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerHelper;

import java.util.List;
import java.util.Timer;

public class Yodo1MasBannerConfig {
    public String id;
    public String placement;
    public String customData;
    public Yodo1MasBannerAdSize size = Yodo1MasBannerAdSize.Banner;
    public Yodo1MasBannerAdListener listener;
    public Yodo1MasBannerAdRevenueListener revenueListener;
    public Yodo1MasBannerAdView bannerAdView;
    public Timer timer;
    public Yodo1MasBannerHelper.RefreshTimerTask timerTask;
    public boolean refreshAction;
    public Yodo1MasBannerAdapterBase curShowBannerAdapter;
    public List<Yodo1MasBannerAdapterBase> bannerAdapters;
    public int retryAttempt;
    public double targetPrice;

    /**
     * Returns -1 when no adapter is being shown; otherwise it returns that adapter's
     * curRequestPrice.
     */
    public double getCurrentShowPrice() {
        if (curShowBannerAdapter != null) {
            return curShowBannerAdapter.curRequestPrice;
        } else {
            return -1;
        }
    }
}
