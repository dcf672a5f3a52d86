/*
 * Maps script calls for native ads onto one NativeAD per fileUrl, created lazily in ad_map and
 * never removed by this class. Each load and show first applies the shared listenerJson and then
 * acts on the caller's thread; isAdReady also creates the helper if none exists.
 */
package com.gallezo.framework.AD.JSBridge;

import com.gallezo.framework.AD.nativeAd.NativeAD;

import java.util.HashMap;

public class NativeJSBridge {

    private static String listenerJson;
    private final static HashMap<String, NativeAD> ad_map = new HashMap<>();

    public static void setAdListener(String json) {
        listenerJson = json;
    }

    public static void load(String fileUrl, String adUnitId, String label) {
        NativeAD helper = getAD(fileUrl);
        if (helper != null) {
            helper.setAdListener(listenerJson);
            helper.loadAd();
        }
    }

    public static void show(final String fileUrl) {
        show(fileUrl, "");
    }


    public static void show(final String fileUrl, String json) {
        NativeAD helper = getAD(fileUrl);
        if (helper != null) {
            helper.setAdListener(listenerJson);
            helper.showAd();
        }
    }

    public static boolean isAdReady(final String fileUrl) {
        NativeAD helper = getAD(fileUrl);
        if (helper != null) {
            return helper.isAdReady();
        }
        return false;
    }


    /**
     * Keyed by fileUrl alone, so every call with the same fileUrl reaches the same NativeAD and
     * its state.
     */
    private static NativeAD getAD(String fileUrl) {
        NativeAD helper;
        if (!ad_map.containsKey(fileUrl)) {
            helper = new NativeAD(fileUrl);
            ad_map.put(fileUrl, helper);
        } else {
            helper = ad_map.get(fileUrl);
        }
        return helper;
    }
}
