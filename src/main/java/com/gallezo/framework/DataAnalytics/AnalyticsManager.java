/*
 * Static entry point for game analytics: each tracking call packs its arguments into a JSONObject
 * and emits it on the EventManager bus as Event_Custom, Event_Prop or Event_Plot, while A/B and
 * remote-config reads go straight to GAManager. init() must run before any of these events,
 * because it is what makes GAManager subscribe to them.
 */
package com.gallezo.framework.DataAnalytics;

import android.util.Log;

import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {
    private static AnalyticsManager _ins;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AnalyticsManager ins() {
        if (_ins == null) {
            _ins = new AnalyticsManager();
        }
        return _ins;
    }


    /**
     * Calls ins() on TalkingData and GoogleAnalytics, then GAManager.init(), which registers
     * GAManager's bus handlers; GAManager does not see events emitted before this.
     */
    public void init() {
        TalkingData.ins();
        GoogleAnalytics.ins();
        GAManager.ins().init();
    }

    public static String getABTest() {
        return GAManager.ins().getABTest();
    }

    public static String getRemoteConfigs(String key, String defaultValue) {
        return GAManager.ins().getRemoteConfigs(key, defaultValue);
    }

    /**
     * @param eventName 事件名称
     * @param paramsJson Json格式的数据
     */
    public static void sendEvent(String eventName, String paramsJson) throws JSONException {
        Log.i("```````````````", "sendEvent: "+eventName);
        // Throws JSONException when paramsJson is not a JSON object text, so nothing is emitted;
        // otherwise the payload is {"eventName": ..., "params": {...}}, which GAManager turns into
        // design events.
        JSONObject params = new JSONObject(paramsJson);
        JSONObject data = new JSONObject();
        data.put("eventName", eventName);
        data.put("params", params);
        EventManager.emit(EventName.Event_Custom, data);
    }

    /**
     * @param eventName 事件名称
     * @param params Json格式的数据
     */
    public static void sendEvent(String eventName, JSONObject params) throws JSONException {
        Log.i("```````````````", "sendEvent: "+eventName);
        JSONObject data = new JSONObject();
        data.put("eventName", eventName);
        data.put("params", params);
        EventManager.emit(EventName.Event_Custom, data);
    }

    public static void sendEvent(String eventName) throws JSONException {
        // An empty object makes GAManager report one design event named just eventName.
        sendEvent(eventName, "{}");
    }

    /**
     *
     * @param itemName 货币类型
     * @param flowType 变动类型
     * @param amount   数额
     */
    public static void trackResourceTrends(String itemName, int flowType, int amount) throws JSONException {
        JSONObject params = new JSONObject();

        params.put("itemName", itemName);
        params.put("flowType", flowType);
        // GAManager reads this back as the amount and divides it by 1000 in integer math before
        // reporting.
        params.put("count", amount);

        EventManager.emit(EventName.Event_Prop, params);
    }

    /**
     * 设置游戏节点触发事件
     * @param name 名称
     * @param state 状态
     * @param result 结果
     * @param resultDesc 结果描述
     */
    public static void gamePlot(String name ,int state, int result,JSONObject resultDesc ) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("name",name);
        // GAManager converts state to a GAProgressionStatus with valueOf and uses name as the
        // progression node.
        params.put("state",state);
        params.put("result",result);
        params.put("params",resultDesc);
        EventManager.emit(EventName.Event_Plot, params);
    }

}
