package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's native ad loader: no network. A load fills on a later turn of the
 * main looper with a new (empty) ad view and reports the revenue of the native ad, or fails for a
 * blank ad unit id.
 */
public class MaxNativeAdLoader {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(-1, "Ad unit id is blank"));
            } else {
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, "AppLovin");
                listener.onNativeAdLoaded(new MaxNativeAdView(context), ad);
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }
}
