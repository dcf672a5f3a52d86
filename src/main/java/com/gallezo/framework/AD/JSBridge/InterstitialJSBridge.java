/*
 * Routes script calls for interstitial ads to one InterstitialAD per ad unit id, built on first
 * use and cached in ad_map, which this class never clears. Calls run directly on the caller's
 * thread, and the shared listenerJson is applied to the helper before each load and show.
 */
package com.gallezo.framework.AD.JSBridge;

import com.gallezo.framework.AD.interstitial.InterstitialAD;

import java.util.HashMap;

public class InterstitialJSBridge {

    private final static HashMap<String, InterstitialAD> ad_map = new HashMap<>();
    private static String listenerJson;

    public static void setAdListener(String json) {
        listenerJson = json;
    }

    public static void load(final String adUnitId) {
        InterstitialAD helper = getHelper(adUnitId);
        if (helper != null) {
            helper.setAdListener(listenerJson);
            helper.loadAd();
        }
    }

    public static void show(final String adUnitId) {
        show(adUnitId, "");
    }

    public static void show(final String adUnitId, String extra) {
        InterstitialAD helper = getHelper(adUnitId);
        if (helper != null) {
            helper.setAdListener(listenerJson);
            helper.showAd(extra);
        }
    }


    public static boolean isAdReady(final String adUnitId) {
        InterstitialAD helper = getHelper(adUnitId);
        if (helper != null) {
            return helper.isAdReady();
        }
        return false;
    }


    /**
     * Never returns null: a missing id gets a new InterstitialAD stored under it, so even
     * isAdReady on an unseen id creates one.
     */
    private static InterstitialAD getHelper(String adUnitId) {
        InterstitialAD helper;
        if (!ad_map.containsKey(adUnitId)) {
            helper = new InterstitialAD(adUnitId);
            ad_map.put(adUnitId, helper);
        } else {
            helper = ad_map.get(adUnitId);
        }
        return helper;
    }

}
