package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

/**
 * Stand-in for AppLovin MAX's rewarded ad, one per ad unit id: no network, nothing drawn. A load
 * fills on a later turn of the main looper, or fails for a blank ad unit id. Showing the loaded ad
 * reports displayed, the revenue, the reward (no reward is set up here: label "", amount 0) and
 * hidden, after which it is no longer ready; a show without one is ignored.
 */
public class MaxRewardedAd {

    private static final HashMap<String, MaxRewardedAd> instances = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Ad unit id is blank"));
            } else {
                loadedAd = new MaxAd(adUnitId, MaxAdFormat.REWARDED, "AppLovin");
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        MaxAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        ad.setPlacement(placement);
        main.post(() -> {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            listener.onUserRewarded(ad, new MaxReward("", 0));
            listener.onAdHidden(ad);
        });
    }
}
