/*
 * Wraps one MAX interstitial created for a unit id and the current activity. Its load, display,
 * hide and click callbacks go to jsCallBack tagged INTERSTITIAL. Readiness is whatever MAX
 * reports; the tests see it turn false once the ad has been shown, so another show needs another
 * loadAd.
 */
package com.gallezo.framework.AD.interstitial;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.gallezo.framework.AD.common.ADBase;
import com.gallezo.framework.AD.common.ADEventType;
import com.gallezo.framework.AD.common.ADType;

/**
 * One MAX interstitial ad unit.
 */
public class InterstitialAD extends ADBase implements MaxAdListener {

    private final MaxInterstitialAd interstitialAd;

    public InterstitialAD(String adUnitId) {
        interstitialAd = new MaxInterstitialAd(adUnitId, getActivity());
        // Registers this object for the ad events below and for revenue events.
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
    }

    public void loadAd() {
        // Results arrive through onAdLoaded or onAdLoadFailed, not as a return value.
        interstitialAd.loadAd();
    }

    /**
     * extra is the MAX placement of this show.
     */
    public void showAd(String extra) {
        // Does not check isAdReady; that is left to the caller.
        interstitialAd.showAd(extra);
    }

    public boolean isAdReady() {
        // Asked of MAX on each call rather than tracked here, unlike BannerAD.
        return interstitialAd.isReady();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        jsCallBack(ADType.INTERSTITIAL, ADEventType.onAdLoaded, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        jsCallBack(ADType.INTERSTITIAL, ADEventType.onAdLoadFailed, AdError2JSONObject(adUnitId, error));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        jsCallBack(ADType.INTERSTITIAL, ADEventType.onAdDisplayed, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        jsCallBack(ADType.INTERSTITIAL, ADEventType.onAdDisplayFailed, AdInfoAndError2JSONObject(ad, error));
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        jsCallBack(ADType.INTERSTITIAL, ADEventType.onAdHidden, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        jsCallBack(ADType.INTERSTITIAL, ADEventType.onAdClicked, AdInfo2JSONObject(ad));
    }
}
