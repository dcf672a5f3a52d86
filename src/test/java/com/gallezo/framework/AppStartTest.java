/*
 * Drives app start-up as a device would and checks what the framework reports. It covers lifecycle
 * events tied to AppActivity, the launch-params chain, which activity stays tracked, when JS
 * callbacks reach the bridge, and listener removal. Tests use AppTestBase's launch, record and
 * scripts helpers. Several checks hinge on whether AppInit has been called after launch.
 */
package com.gallezo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.belridor.platformsdk.activity.StartActivity;
import com.belridor.platformsdk.core.LFHelper;
import com.gallezo.framework.Core.AppActivity;
import com.gallezo.framework.Core.BaseApplication;
import com.gallezo.framework.Core.Event.EventFunction;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Pay.PayManager;
import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the host creates BaseApplication from the manifest and launches AppActivity, then
 * the game makes its first call, AppInit. What the app did is printed.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsAndReportsLifecycle() {
        // One listener registered on all six lifecycle events fills this list in the order the
        // events are emitted.
        List<String> events = new ArrayList<>();
        EventFunction log = (eventName, message) -> {
            // Each lifecycle message must carry the AppActivity under the key Activity.
            assertTrue(message.get("Activity") instanceof AppActivity);
            events.add(eventName.name());
        };
        for (EventName name : new EventName[]{EventName.ACTIVITY_ON_CREATE, EventName.ACTIVITY_ON_START,
                EventName.ACTIVITY_ON_RESUME, EventName.ACTIVITY_ON_PAUSE, EventName.ACTIVITY_ON_STOP,
                EventName.ACTIVITY_ON_DESTROY}) {
            EventManager.on(name, log);
        }
        // The application the runtime created must be BaseApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // The device's Google Play services advertising-ID service, as a phone has it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()),
                new AdvertisingIdService());
        // setup() drives create, start and resume; the matching pause, stop and destroy come
        // further down.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        BaseApplication.AppInit("");
        // The system-info script can arrive after background work, so the test polls instead of
        // idling once.
        waitUntil(() -> scripts().stream().anyMatch(s -> s.startsWith("fl.adapter.onSystemInfo(")));
        System.out.println("events: " + events);
        System.out.println("scripts: " + scripts());
        // After AppInit, cocos2dxActivity is the launched instance and PayManager is the pay
        // result listener.
        assertSame(controller.get(), BaseApplication.cocos2dxActivity);
        assertTrue(LFHelper.getInstance().getPayResultListener() instanceof PayManager);
        controller.pause().stop().destroy();
        // The exact list shows that each of the six callbacks emitted once, in lifecycle order.
        assertEquals("[ACTIVITY_ON_CREATE, ACTIVITY_ON_START, ACTIVITY_ON_RESUME, ACTIVITY_ON_PAUSE, "
                + "ACTIVITY_ON_STOP, ACTIVITY_ON_DESTROY]", events.toString());
    }

    @Test
    public void launchParamsStoreTheChain() throws Exception {
        List<JSONObject> custom = record(EventName.Event_Custom);
        // The incoming chain holds app0 and app1, and the launch appends this package under the
        // next key, app2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("launchParams", "{\"app0\":\"a\",\"app1\":\"b\"}");
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        assertEquals(new JSONObject("{\"app0\":\"a\",\"app1\":\"b\",\"app2\":\"com.gallezo.zombie\"}").toString(),
                new JSONObject(AppConfig.launchParams).toString());
        JSONObject start = custom.get(0);
        // The start event reports the chain's last entry, b, and its length, 2.
        assertEquals("APP启动", start.getString("eventName"));
        assertEquals("b", start.getJSONObject("params").getString("lastApp"));
        assertEquals(2, start.getJSONObject("params").getInt("linkNum"));
    }

    @Test
    public void launchWithoutParamsStoresOnlyThisApp() {
        List<JSONObject> custom = record(EventName.Event_Custom);
        launch();
        // Without launchParams the chain starts at app0 with this package, and the loop below
        // checks that no start event is sent.
        assertEquals("{\"app0\":\"com.gallezo.zombie\"}", AppConfig.launchParams);
        for (JSONObject event : custom) {
            assertFalse("APP启动".equals(event.optString("eventName")));
        }
    }

    @Test
    public void secondActivityEndingKeepsTheTrackedOne() {
        List<JSONObject> created = record(EventName.ACTIVITY_ON_CREATE);
        AppActivity game = launch();
        // Creating and destroying a second activity must neither replace nor clear the tracked
        // AppActivity.
        Robolectric.buildActivity(StartActivity.class).setup().destroy();
        assertSame(game, BaseApplication.activity);
        Robolectric.buildActivity(StartActivity.class).setup();
        // Setting up StartActivity twice adds no created event, so only the AppActivity launch
        // counts.
        assertEquals(1, created.size());
    }

    @Test
    public void jsCallbackIsDroppedBeforeAppInitAndEvaluatedAfter() throws Exception {
        launch();
        // Before AppInit the callback reaches no script: after idling, nothing was evaluated.
        EventManager.emit(EventName.Event_JS_CALL_BACK, new JSONObject("{\"CALL_BACK\":\"f\",\"msg\":\"early\"}"));
        idleMain();
        assertTrue(scripts().isEmpty());
        BaseApplication.AppInit("");
        EventManager.emit(EventName.Event_JS_CALL_BACK, new JSONObject("{\"CALL_BACK\":\"f\",\"msg\":\"x\"}"));
        idleMain();
        // The script applies CALL_BACK to the message without that key, so
        // {"CALL_BACK":"f","msg":"x"} becomes f({"msg":"x"}).
        assertTrue(scripts().contains("f({\"msg\":\"x\"})"));
    }

    @Test
    public void offRemovesAListener() {
        List<EventName> heard = new ArrayList<>();
        EventFunction listener = (eventName, message) -> heard.add(eventName);
        EventManager.on(EventName.Event_Login, listener);
        EventManager.emit(EventName.Event_Login);
        // After off, the second emit reaches no listener, so the count stays at 1.
        EventManager.off(EventName.Event_Login, listener);
        EventManager.emit(EventName.Event_Login);
        assertEquals(1, heard.size());
    }
}
