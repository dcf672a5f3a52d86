/*
 * Forwards each MAX banner callback to jsCallBack tagged BANNER. The view is created with the
 * current activity at construction. After the first show, showAd and hideAd only toggle
 * visibility, and removeAd detaches the view and destroys it. Readiness is tracked here from the
 * load callbacks rather than asked of MAX.
 */
package com.gallezo.framework.AD.banner;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.gallezo.framework.AD.common.ADBase;
import com.gallezo.framework.AD.common.ADEventType;
import com.gallezo.framework.AD.common.ADType;

/**
 * One MAX banner view, added at the bottom of the activity's content on the first show.
 */
public class BannerAD extends ADBase implements MaxAdViewAdListener {

    private static final String TAG = BannerAD.class.getSimpleName();

    private final MaxAdView adView;
    /**
     * Set by onAdLoaded and cleared by onAdLoadFailed. Showing or hiding leaves it unchanged, so a
     * banner is still ready after it has been shown.
     */
    private boolean isLoaded;

    public BannerAD(String adUnitId) {
        adView = new MaxAdView(adUnitId, getActivity());
        adView.setListener(this);
        adView.setRevenueListener(this);
    }

    /**
     * adType is only logged; the MAX unit was fixed at construction.
     */
    public void loadAd(String adType) {
        Log.i(TAG, "loadAd: " + adType);
        adView.loadAd();
    }

    /**
     * Touches views directly, so it must run on the UI thread.
     */
    public void showAd() {
        if (adView.getParent() == null) {
            // 50 dp converted to pixels and truncated: a density of 2.0 gives 100, and 2.625 gives
            // 131.
            int height = (int) (50 * getActivity().getResources().getDisplayMetrics().density);
            ViewGroup content = getActivity().findViewById(android.R.id.content);
            content.addView(adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
        adView.setVisibility(View.VISIBLE);
    }

    public void hideAd() {
        // GONE keeps the view attached, so the next showAd skips re-adding it and only makes it
        // visible.
        adView.setVisibility(View.GONE);
    }

    public void removeAd() {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // adView is final, so after destroy this object has no other banner to load or show.
        adView.destroy();
    }

    public boolean isAdReady() {
        return isLoaded;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        isLoaded = true;
        jsCallBack(ADType.BANNER, ADEventType.onAdLoaded, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        isLoaded = false;
        jsCallBack(ADType.BANNER, ADEventType.onAdLoadFailed, AdError2JSONObject(adUnitId, error));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        jsCallBack(ADType.BANNER, ADEventType.onAdDisplayed, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        jsCallBack(ADType.BANNER, ADEventType.onAdDisplayFailed, AdInfoAndError2JSONObject(ad, error));
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        jsCallBack(ADType.BANNER, ADEventType.onAdHidden, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        jsCallBack(ADType.BANNER, ADEventType.onAdClicked, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        jsCallBack(ADType.BANNER, ADEventType.onAdExpanded, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        jsCallBack(ADType.BANNER, ADEventType.onAdCollapsed, AdInfo2JSONObject(ad));
    }
}
