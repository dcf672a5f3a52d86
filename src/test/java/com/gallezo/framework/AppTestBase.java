/*
 * Shared base for the framework's Robolectric tests. It gives helpers to launch AppActivity with
 * or without AppInit, drain or poll the main looper, capture emitted event messages and read the
 * bridge's script list. The public fields of AppConfig are saved once, when the class loads. After
 * every test they are written back, and singleton instances and other static state are cleared by
 * reflection.
 */
package com.gallezo.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belridor.platformsdk.billing.GoogleBillingHelper;
import com.belridor.platformsdk.core.LFHelper;
import com.gallezo.framework.Account.AccountManager;
import com.gallezo.framework.Core.AppActivity;
import com.gallezo.framework.Core.BaseApplication;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.DeviceData;
import com.gallezo.framework.DataAnalytics.AnalyticsManager;
import com.gallezo.framework.DataAnalytics.GAManager;
import com.gallezo.framework.DataAnalytics.GoogleAnalytics;
import com.gallezo.framework.DataAnalytics.TalkingData;
import com.gallezo.framework.DataAttribution.DataAttribution;
import com.gallezo.framework.Pay.PayManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the host does. Robolectric keeps one sandbox for a run, so the project's
 * statics are put back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Holds each public AppConfig field with the value it had at class load, before any test
     * changed it.
     */
    private static final Map<Field, Object> appConfig = new HashMap<>();

    static {
        for (Field field : AppConfig.class.getFields()) {
            try {
                appConfig.put(field, field.get(null));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs create, start and resume but not AppInit. Tests that need AppInit-dependent behaviour
     * call start() instead.
     */
    protected AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected AppActivity start() {
        AppActivity activity = launch();
        BaseApplication.AppInit("");
        return activity;
    }

    /**
     * Runs only the main-looper tasks due now; delayed tasks need idleFor.
     */
    protected static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms for up to 10 s. It idles the main looper each round so that work handed
     * over from background threads runs. fail throws, which ends the loop on timeout.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idleMain();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The listener is never removed; it collects every message of that event for the rest of the
     * test.
     */
    protected static List<JSONObject> record(EventName name) {
        List<JSONObject> messages = new ArrayList<>();
        EventManager.on(name, (eventName, message) -> messages.add(message));
        return messages;
    }

    /**
     * Returns the bridge's own list, not a copy, so later scripts appear in it and clear() empties
     * the bridge's list.
     */
    protected static List<String> scripts() {
        return Cocos2dxJavascriptJavaBridge.scripts;
    }

    @After
    public void resetStatics() throws Exception {
        // Writes each AppConfig field back to its saved value.
        for (Map.Entry<Field, Object> entry : appConfig.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        // Nulls the _ins field of each manager so the next test builds fresh instances. The pay
        // retry counter goes back to its starting value, and the SDK helper and token listener are
        // dropped.
        for (Class<?> type : new Class<?>[]{EventManager.class, AccountManager.class, AnalyticsManager.class,
                GAManager.class, TalkingData.class, GoogleAnalytics.class, DataAttribution.class, PayManager.class}) {
            set(type, null, "_ins", null);
        }
        set(PayManager.class, null, "initGooglePayCount", 3);
        set(LFHelper.class, null, "flsdk", null);
        LFHelper.tokenListener = null;
        set(GoogleBillingHelper.class, GoogleBillingHelper.getInstance(), "billingClient", null);
        // Tests compare against these activity references, so they must start out null.
        BaseApplication.activity = null;
        BaseApplication.cocos2dxActivity = null;
        DeviceData.USER_ID = "";
        DeviceData.GAID = "";
        DeviceData.OAID = "";
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    /**
     * Reflective write that also reaches private fields; the target is null for static fields.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
