/*
 * Configures the shared AppLovin SDK for MAX mediation with sound on and verbose logging off, then
 * starts its initialization and logs when the completion callback fires.
 */
package com.gallezo.framework.AD;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.gallezo.framework.Core.Tools.ToolBase;

public class ADManager extends ToolBase {

    private static AppLovinSdk sdk;

    private static String TAG = ADManager.class.getCanonicalName();

    public static void init() {
        sdk = AppLovinSdk.getInstance(getContext());
        sdk.setMediationProvider("max");
        sdk.getSettings().setMuted(false);
        sdk.getSettings().setVerboseLogging(false);

        Log.i(TAG, "广告初始化开始 ");
        // 初始化 SDK
        AppLovinSdk.initializeSdk(getContext(), configuration -> {
            Log.i(TAG, "广告初始化成功: ");
        });
    }


    public static void setUserSegment(String name) {
        // sdk is only assigned in init, so calling this before init throws a NullPointerException.
        sdk.getUserSegment().setName(name);
    }

    public static void enableDebugView(){
        AppLovinSdk.getInstance(getContext()).showMediationDebugger();
    }
}
