/*
 * Routes script calls for rewarded video ads to one RewardedVideoAD per ad unit id, built on first
 * use and cached in ad_map with no removal path. Every load and show reapplies the shared
 * listenerJson before acting, and all calls run on the caller's thread.
 */
package com.gallezo.framework.AD.JSBridge;

import com.gallezo.framework.AD.rewardvideo.RewardedVideoAD;

import java.util.HashMap;

public class RewardedVideoJSBridge {

    private static String listenerJson;
    private final static HashMap<String, RewardedVideoAD> ad_map = new HashMap<>();

    public static void setAdListener(String listener) {
        listenerJson = listener;
    }

    public static void load(final String adUnitId) {
        RewardedVideoAD helper = getAD(adUnitId);
        if (helper != null) {
            helper.setAdListener(listenerJson);
            helper.loadAd();
        }
    }

    public static void show(final String adUnitId) {
        RewardedVideoAD helper = getAD(adUnitId);
        if (helper != null) {
            helper.setAdListener(listenerJson);
            helper.showAd();
        }
    }

    /**
     * Forwards extra to showAd unchanged; the one-argument show calls the no-argument showAd
     * rather than passing a default extra.
     */
    public static void show(final String adUnitId, String extra) {
        RewardedVideoAD helper = getAD(adUnitId);
        if (helper != null) {
            helper.setAdListener(listenerJson);
            helper.showAd(extra);
        }
    }

    public static boolean isAdReady(final String adUnitId) {
        RewardedVideoAD helper = getAD(adUnitId);
        if (helper != null) {
            return helper.isAdReady();
        }
        return false;
    }

    /**
     * Never returns null: a missing id gets a new RewardedVideoAD stored under it, so isAdReady on
     * an unseen id creates one too.
     */
    private static RewardedVideoAD getAD(String adUnitId) {

        RewardedVideoAD helper;
        if (!ad_map.containsKey(adUnitId)) {
            helper = new RewardedVideoAD(adUnitId);
            ad_map.put(adUnitId, helper);
        } else {
            helper = ad_map.get(adUnitId);
        }
        return helper;

    }
}
