package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's banner view: an empty FrameLayout, no network. A load fills on a
 * later turn of the main looper and reports the revenue of the banner's impression, or fails for
 * a blank ad unit id.
 */
public class MaxAdView extends FrameLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /** A load still pending is dropped. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Ad unit id is blank"));
            } else {
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, "AppLovin");
                listener.onAdLoaded(ad);
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }
}
