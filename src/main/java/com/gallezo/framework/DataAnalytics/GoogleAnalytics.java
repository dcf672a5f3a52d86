/*
 * ins() lazily creates one instance that registers for Event_Custom. Each such event is logged to
 * Firebase Analytics under message.eventName, with message.params copied into a Bundle.
 */
package com.gallezo.framework.DataAnalytics;

import android.os.Bundle;

import com.gallezo.framework.Core.Event.EventFunction;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.ToolBase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Hands each Event_Custom event to Firebase Analytics: numbers as double params, the rest as text.
 */
public class GoogleAnalytics extends ToolBase {
    private static GoogleAnalytics _ins;
    /**
     * getContext returns BaseApplication's application, so that must be set before ins() is first
     * called.
     */
    private final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

    public static GoogleAnalytics ins() {
        if (_ins == null) {
            _ins = new GoogleAnalytics();
        }
        return _ins;
    }

    private GoogleAnalytics() {
        EventManager.on(EventName.Event_Custom, onCustomEvent);
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor registers it. For example, params {"level":3,"on":true} give level=3.0 and
     * on="true".
     */
    private EventFunction onCustomEvent = (eventName, message) -> {
        JSONObject params = message.getJSONObject("params");
        Bundle bundle = new Bundle();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.get(key);
            if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        firebaseAnalytics.logEvent(message.getString("eventName"), bundle);
    };
}
