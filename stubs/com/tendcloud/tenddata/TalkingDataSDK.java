package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the TalkingData SDK: sends nothing; keeps the app id it was started with and
 * records each event as "eventId {param=value, ...}".
 */
public class TalkingDataSDK {

    public static String appId;
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, String appId, String channelId, String custom) {
        TalkingDataSDK.appId = appId;
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> params) {
        events.add(eventId + " " + new TreeMap<>(params));
    }
}
