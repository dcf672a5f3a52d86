/*
 * Called with the event's name and its JSON message; may throw JSONException.
 */
package com.gallezo.framework.Core.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An EventManager listener.
 */
public interface EventFunction {
    void run(EventName eventName, JSONObject message) throws JSONException;
}
