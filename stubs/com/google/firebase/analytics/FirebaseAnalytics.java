package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Analytics: one instance for the app; sends nothing, records each logged
 * event as "name {param=value, ...}".
 */
public class FirebaseAnalytics {

    public static final List<String> events = new ArrayList<>();
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        events.add(name + " " + values);
    }
}
