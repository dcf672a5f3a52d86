/*
 * Checks the device identifiers that AppInit gathers and reports. With the advertising-ID service
 * bound, the ID it serves becomes both USER_ID and gaid in the system-info script and in the
 * single GET_DEVICE_INFO event. With Google Play off, USER_ID is a 32-digit lowercase hex value
 * that a second init leaves unchanged.
 */
package com.gallezo.framework.Core.Tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.AppTestBase;
import com.gallezo.framework.Core.Event.EventName;
import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

public class DeviceDataTest extends AppTestBase {

    @Test
    public void appInitReportsGaidAndOaid() throws Exception {
        AdvertisingIdService gms = new AdvertisingIdService();
        // Routes the bindService intent to this service instance, so gms.id is the advertising ID
        // the app reads.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), gms);
        List<JSONObject> info = record(EventName.GET_DEVICE_INFO);
        start();
        waitUntil(() -> scripts().stream().anyMatch(s -> s.startsWith("fl.adapter.onSystemInfo(")));
        String script = scripts().stream().filter(s -> s.startsWith("fl.adapter.onSystemInfo(")).findFirst().get();
        // Cuts the JSON argument out of fl.adapter.onSystemInfo({...}), from just after the first
        // '(' up to the final ')'.
        JSONObject sent = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
        assertEquals(gms.id, sent.getString("USER_ID"));
        assertEquals(gms.id, sent.getString("gaid"));
        assertEquals(MdidSdkHelper.DEVICE_OAID, sent.getString("oaid"));
        assertEquals("1.0", sent.getString("APP_VERSION"));
        // The OAID came first, while USER_ID was empty, and was held back: one report only.
        assertEquals(1, info.size());
        assertEquals(gms.id, info.get(0).getString("gaid"));
    }

    @Test
    public void withoutGooglePlayUserIdIsAndroidIdHash() throws Exception {
        AppConfig.isGooglePlay = false;
        List<JSONObject> info = record(EventName.GET_DEVICE_INFO);
        start();
        JSONObject last = info.get(info.size() - 1);
        assertTrue(last.getString("USER_ID").matches("[0-9a-f]{32}"));
        assertEquals("", last.getString("gaid"));
        assertEquals(MdidSdkHelper.DEVICE_OAID, last.getString("oaid"));
        // Runs main-looper tasks scheduled up to 5 s ahead before init is called again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        DeviceData.init();
        // The second init keeps the USER_ID that was already reported.
        assertEquals(last.getString("USER_ID"), DeviceData.USER_ID);
    }
}
