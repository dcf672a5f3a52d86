/*
 * ins() lazily creates one instance that starts TalkingData and logs each Event_Custom message to
 * it, copying message.params into a map under the same keys.
 */
package com.gallezo.framework.DataAnalytics;

import com.gallezo.framework.AppConfig;
import com.gallezo.framework.Core.Event.EventFunction;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.ToolBase;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts TalkingData with AppConfig.TalkingDataKey and hands it each Event_Custom event.
 */
public class TalkingData extends ToolBase {
    private static TalkingData _ins;

    public static TalkingData ins() {
        if (_ins == null) {
            _ins = new TalkingData();
        }
        return _ins;
    }

    private TalkingData() {
        // Runs only when ins() first builds the instance; the application context must already be
        // set.
        TalkingDataSDK.init(getContext(), AppConfig.TalkingDataKey, "", "");
        EventManager.on(EventName.Event_Custom, onCustomEvent);
    }

    private EventFunction onCustomEvent = (eventName, message) -> {
        JSONObject params = message.getJSONObject("params");
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their org.json types: numbers stay numbers, and nested objects stay
            // JSONObject instances rather than maps.
            map.put(key, params.get(key));
        }
        TalkingDataSDK.onEvent(getContext(), message.getString("eventName"), map);
    };
}
