/*
 * Keeps, for each EventName, a list of listeners: on appends without checking for duplicates, so a
 * function registered twice runs twice. off removes only the first equal entry and drops the key
 * once its list is empty. emit calls each listener with the same message object, printing a
 * JSONException per listener so the rest still run; any other exception ends the loop and leaves
 * emit.
 */
package com.gallezo.framework.Core.Event;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide event bus. Listeners run synchronously in registration order, under the class lock,
 * so a thread's emit and another thread's on or off never overlap.
 */
public class EventManager {
    @SuppressLint("StaticFieldLeak")
    private static EventManager _ins;
    /**
     * An event name with no listeners has no key here.
     */
    private Map<EventName,ArrayList<EventFunction>> map = new HashMap<>();

    private static synchronized EventManager ins() {
        if (_ins == null) {
            _ins = new EventManager();
        }
        return _ins;
    }

    public static synchronized void on(EventName eventName,EventFunction event){
        ArrayList<EventFunction> arrayList = ins().map.get(eventName);
        if (arrayList == null){
            arrayList = new ArrayList<>();
            ins().map.put(eventName,arrayList);
        }
        arrayList.add(event);
    }

    public static synchronized void off(EventName eventName, EventFunction event){
        ArrayList<EventFunction> arrayList = ins().map.get(eventName);
        if (arrayList == null || arrayList.size() <=0) return;
        for (EventFunction ev : arrayList) {
            if (!ev.equals(event)){continue;}
            arrayList.remove(ev);
            if (arrayList.size() <=0){
                ins().map.remove(eventName);
            }
            // Stopping right after the removal avoids continuing a for-each over a list it just
            // changed, which would throw ConcurrentModificationException.
            break;
        }
    }

    public static synchronized void emit(EventName eventName, JSONObject message){
        ArrayList<EventFunction> arrayList = ins().map.get(eventName);
        if (arrayList == null || arrayList.size() <=0) return;
        // The class lock is reentrant, so a listener that calls on or off for this same event
        // changes the list mid-loop and fails with ConcurrentModificationException.
        for (EventFunction ev : arrayList) {
            try {
                ev.run(eventName,message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listeners receive a fresh empty object, so reading any key from it throws JSONException.
     */
    public static void emit(EventName eventName) {
        JSONObject message = new JSONObject();
        emit(eventName,message);
    }
}
