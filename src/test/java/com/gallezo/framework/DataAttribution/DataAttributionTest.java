/*
 * Checks that app start has connected Tenjin with AppConfig.TenJinApiKey and started AppsFlyer
 * with AppConfig.dataAttributionAppKey.
 */
package com.gallezo.framework.DataAttribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.AppTestBase;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;

public class DataAttributionTest extends AppTestBase {

    @Test
    public void appStartStartsTenjinAndAppsFlyerWithTheirKeys() {
        assertEquals(AppConfig.TenJinApiKey, TenjinSDK.connectedApiKey);
        assertEquals(AppConfig.dataAttributionAppKey, AppsFlyerLib.getInstance().startedDevKey);
        // AppsFlyer's debug logging must also be on, so turning it off in the start code fails
        // this test.
        assertTrue(AppsFlyerLib.getInstance().debugLog);
    }
}
