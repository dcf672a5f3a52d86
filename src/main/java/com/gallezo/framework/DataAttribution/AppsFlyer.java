/*
 * The debug log is set before start, so the flag already applies to the start call itself. The
 * package-private constructor keeps creation within this package.
 */
package com.gallezo.framework.DataAttribution;

import com.appsflyer.AppsFlyerLib;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.Core.Tools.ToolBase;

/**
 * Starts AppsFlyer with AppConfig.dataAttributionAppKey, its debug log by
 * AppConfig.isDebugDataAttribution.
 */
public class AppsFlyer extends ToolBase {

    AppsFlyer() {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setDebugLog(AppConfig.isDebugDataAttribution);
        appsFlyer.start(getContext(), AppConfig.dataAttributionAppKey);
    }
}
