/*
 * All state is static and shared by every caller; events only grows, one string per call. Pause,
 * resume and stop sum a timer's running stretches, e.g. 3 s running, a pause, 2 s more, then stop
 * gives 5000.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GameAnalytics SDK: sends nothing. It records each event it is given (as
 * "[kind, field, ...]"), measures timers, and after initialize has its remote configs ready and
 * tells the listeners. Config values and A/B ids are only those set on its fields.
 */
public class GameAnalytics {

    public static final List<String> events = new ArrayList<>();
    public static String gameKey;
    public static String secretKey;
    public static String[] resourceCurrencies;
    public static String[] resourceItemTypes;
    public static boolean remoteConfigsReady;
    public static final List<IRemoteConfigsListener> remoteConfigsListeners = new ArrayList<>();
    public static final Map<String, String> remoteConfigs = new HashMap<>();
    public static String abTestingId = "";
    public static String abTestingVariantId = "";

    // Running timers: key -> start of the running part; paused or running: key -> time before it.
    private static final Map<String, Long> timerStarts = new HashMap<>();
    private static final Map<String, Long> timerTotals = new HashMap<>();

    private static void record(Object... parts) {
        events.add(Arrays.deepToString(parts));
    }

    /**
     * Empty in this stub, as are the three after it, so no logging or error-reporting setting
     * takes effect, unlike the real SDK, which applies them.
     */
    public static void setEnabledInfoLog(boolean enabled) {
    }

    public static void setEnabledVerboseLog(boolean enabled) {
    }

    public static void setEnabledErrorReporting(boolean enabled) {
    }

    public static void configureAutoDetectAppVersion(boolean enabled) {
    }

    public static void configureAvailableResourceCurrencies(String[] currencies) {
        resourceCurrencies = currencies;
    }

    public static void configureAvailableResourceItemTypes(String[] itemTypes) {
        resourceItemTypes = itemTypes;
    }

    public static void addRemoteConfigsListener(IRemoteConfigsListener listener) {
        remoteConfigsListeners.add(listener);
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.gameKey = gameKey;
        GameAnalytics.secretKey = secretKey;
        // Marks configs ready and calls the listeners at once inside initialize, with no server
        // fetch; a listener added after this is never called.
        remoteConfigsReady = true;
        for (IRemoteConfigsListener listener : remoteConfigsListeners) {
            listener.onRemoteConfigsUpdated();
        }
    }

    public static boolean isRemoteConfigsReady() {
        return remoteConfigsReady;
    }

    public static String getRemoteConfigsValueAsString(String key, String defaultValue) {
        String value = remoteConfigs.get(key);
        return value != null ? value : defaultValue;
    }

    public static String getABTestingId() {
        return abTestingId;
    }

    public static String getABTestingVariantId() {
        return abTestingVariantId;
    }

    public static void startTimer(String key) {
        timerTotals.put(key, 0L);
        timerStarts.put(key, SystemClock.elapsedRealtime());
    }

    public static void pauseTimer(String key) {
        Long start = timerStarts.remove(key);
        if (start != null) {
            timerTotals.put(key, timerTotals.get(key) + SystemClock.elapsedRealtime() - start);
        }
    }

    public static void resumeTimer(String key) {
        if (timerTotals.containsKey(key) && !timerStarts.containsKey(key)) {
            timerStarts.put(key, SystemClock.elapsedRealtime());
        }
    }

    /** Milliseconds the timer ran, pauses left out; 0 for an unknown key. */
    public static long stopTimer(String key) {
        pauseTimer(key);
        Long total = timerTotals.remove(key);
        return total == null ? 0 : total;
    }

    public static void addDesignEvent(String eventId) {
        record("design", eventId);
    }

    public static void addDesignEvent(String eventId, double value) {
        record("design", eventId, value);
    }

    public static void addResourceEvent(int flowType, String currency, float amount, String itemType, String itemId) {
        record("resource", flowType, currency, amount, itemType, itemId);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01) {
        record("progression", status, progression01);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01, String progression02) {
        record("progression", status, progression01, progression02);
    }

    public static void addProgressionEvent(int status, String progression01, String progression02, String progression03) {
        record("progression", GAProgressionStatus.valueOf(status), progression01, progression02, progression03);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement) {
        record("ad", action, type, sdkName, placement);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement, long duration) {
        record("ad", action, type, sdkName, placement, duration);
    }

    public static void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType,
                                        String receipt, String signature, String store) {
        record("business", currency, amount, itemType, itemId, cartType, receipt, signature, store);
    }
}
