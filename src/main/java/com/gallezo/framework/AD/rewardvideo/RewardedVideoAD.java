/*
 * Wraps one MAX rewarded ad obtained for a unit id and the current activity, and forwards each
 * callback to jsCallBack tagged REWARDED_VIDEO. Loading and showing go straight to MAX, with or
 * without a placement, and readiness is whatever MAX reports.
 */
package com.gallezo.framework.AD.rewardvideo;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.gallezo.framework.AD.common.ADBase;
import com.gallezo.framework.AD.common.ADEventType;
import com.gallezo.framework.AD.common.ADType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One MAX rewarded ad unit. onUserRewarded adds the reward's label and amount to the ad's info.
 */
public class RewardedVideoAD extends ADBase implements MaxRewardedAdListener {

    private final MaxRewardedAd rewardedAd;

    public RewardedVideoAD(String adUnitId) {
        // Obtained through getInstance rather than a constructor; this object then registers
        // itself as both the ad listener and the revenue listener.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, getActivity());
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }

    public void showAd() {
        // Shows without a placement and without checking isAdReady.
        rewardedAd.showAd();
    }

    /**
     * extra is the MAX placement of this show.
     */
    public void showAd(String extra) {
        rewardedAd.showAd(extra);
    }

    public boolean isAdReady() {
        return rewardedAd.isReady();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Starts from the ad's standard info, so the reward event carries the same unit and
        // network fields as the other events.
        JSONObject params = AdInfo2JSONObject(ad);
        try {
            params.put("reward_label", reward.getLabel());
            // For example, a reward of 10 coins adds reward_label "coins" and reward_amount 10.
            params.put("reward_amount", reward.getAmount());
        } catch (JSONException e) {
            // If a put fails, the event is still sent with whatever fields were added before the
            // failure.
            e.printStackTrace();
        }
        jsCallBack(ADType.REWARDED_VIDEO, ADEventType.onUserRewarded, params);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        jsCallBack(ADType.REWARDED_VIDEO, ADEventType.onAdLoaded, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        jsCallBack(ADType.REWARDED_VIDEO, ADEventType.onAdLoadFailed, AdError2JSONObject(adUnitId, error));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        jsCallBack(ADType.REWARDED_VIDEO, ADEventType.onAdDisplayed, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        jsCallBack(ADType.REWARDED_VIDEO, ADEventType.onAdDisplayFailed, AdInfoAndError2JSONObject(ad, error));
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        jsCallBack(ADType.REWARDED_VIDEO, ADEventType.onAdHidden, AdInfo2JSONObject(ad));
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        jsCallBack(ADType.REWARDED_VIDEO, ADEventType.onAdClicked, AdInfo2JSONObject(ad));
    }
}
