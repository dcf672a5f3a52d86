package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's interstitial: no network, nothing drawn. A load fills on a later
 * turn of the main looper, or fails for a blank ad unit id. Showing the loaded ad reports
 * displayed, the revenue and hidden, after which it is no longer ready; a show without one is
 * ignored.
 */
public class MaxInterstitialAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
                loadedAd = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL, "AppLovin");
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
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
            listener.onAdHidden(ad);
        });
    }
}
