package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer SDK: sends nothing; keeps its debug-log flag and the dev key it was
 * started with.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public boolean debugLog;
    public String startedDevKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void start(Context context, String devKey) {
        startedDevKey = devKey;
    }
}
