/*
 * Lets script callers drive banner ads by ad unit id. load, show, hide and remove post their work
 * to the main thread through mainHandler, while isAdReady answers on the calling thread. The
 * listener JSON from setAdListener is shared by every unit and is reapplied inside each posted
 * load and show.
 */
package com.gallezo.framework.AD.JSBridge;

import android.os.Handler;
import android.os.Looper;

import com.gallezo.framework.AD.banner.BannerAD;

import java.util.HashMap;

/**
 * Keeps one BannerAD per ad unit id, created on first use by any method but remove, until remove
 * drops it.
 */
public class BannerJSBridge {

    private final static HashMap<String, BannerAD> sADMap = new HashMap<>();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String listenerJson;


    public static void setAdListener(String json) {
        listenerJson = json;
    }

    public static void load(final String adUnitId, final String adType) {
        BannerAD helper = getAD(adUnitId);
        if (helper != null) {
            // listenerJson is read when the task runs, not when load is called, so a setAdListener
            // made in between is the one that gets applied.
            mainHandler.post(() -> {
                helper.setAdListener(listenerJson);
                helper.loadAd(adType);
            });
        }
    }

    public static void show(final String adUnitId) {
        BannerAD helper = getAD(adUnitId);
        if (helper != null) {
            mainHandler.post(() -> {
                helper.setAdListener(listenerJson);
                helper.showAd();
            });
        }
    }

    public static void hide(final String adUnitId) {
        BannerAD helper = getAD(adUnitId);
        if (helper != null) {
            mainHandler.post(helper::hideAd);
        }
    }

    public static void remove(final String adUnitId) {
        // Taken out of the map at once, before the posted removeAd runs, so a following load for
        // the same id builds a fresh BannerAD.
        BannerAD helper = sADMap.remove(adUnitId);
        if (helper != null) {
            mainHandler.post(helper::removeAd);
        }
    }

    public static boolean isAdReady(final String adUnitId) {
        BannerAD helper = getAD(adUnitId);
        if (helper != null) {
            return helper.isAdReady();
        }
        return false;
    }

    private static BannerAD getAD(String adUnitId) {
        BannerAD helper;
        if (!sADMap.containsKey(adUnitId)) {
            helper = new BannerAD(adUnitId);
            sADMap.put(adUnitId, helper);
        } else {
            helper = sADMap.get(adUnitId);
        }
        return helper;
    }

}
