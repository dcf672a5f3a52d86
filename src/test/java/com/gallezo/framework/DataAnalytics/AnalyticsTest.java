/*
 * Checks that AnalyticsManager fans events out to GameAnalytics, TalkingData and Firebase. It also
 * checks that GameAnalytics setup, A/B test data, remote configs, ad events and resource types
 * follow the app's start. These analytics classes keep what they receive in static lists and
 * fields. AppTestBase does not reset them, so the Before method empties them.
 */
package com.gallezo.framework.DataAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.gameanalytics.sdk.GameAnalytics;
import com.gallezo.framework.AD.JSBridge.RewardedVideoJSBridge;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.AppTestBase;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AnalyticsTest extends AppTestBase {

    @Before
    public void clearStandIns() {
        GameAnalytics.events.clear();
        GameAnalytics.gameKey = null;
        GameAnalytics.remoteConfigsReady = false;
        GameAnalytics.remoteConfigsListeners.clear();
        GameAnalytics.remoteConfigs.clear();
        GameAnalytics.abTestingId = "";
        GameAnalytics.abTestingVariantId = "";
        TalkingDataSDK.events.clear();
        FirebaseAnalytics.events.clear();
    }

    @Test
    public void sendEventReachesEachSdk() throws Exception {
        // Params arrive as a JSON string, as a JSONObject, and not at all.
        AnalyticsManager.sendEvent("win", "{\"level\":3,\"mode\":\"hard\"}");
        AnalyticsManager.sendEvent("coin", new JSONObject().put("n", "5"));
        AnalyticsManager.sendEvent("open");
        // GameAnalytics gets one design event per param. Numeric values become event:key with a
        // double, so 3 becomes 3.0 and "5" becomes 5.0. Other strings are appended to the id, as
        // in win:mode:hard, and no params gives the bare name.
        assertEquals(Arrays.asList("[design, win:level, 3.0]", "[design, win:mode:hard]",
                "[design, coin:n, 5.0]", "[design, open]"), GameAnalytics.events);
        assertEquals(AppConfig.TalkingDataKey, TalkingDataSDK.appId);
        assertEquals(Arrays.asList("win {level=3, mode=hard}", "coin {n=5}", "open {}"), TalkingDataSDK.events);
        // TalkingData keeps 3 as an integer while Firebase gets 3.0.
        assertEquals(Arrays.asList("win {level=3.0, mode=hard}", "coin {n=5}", "open {}"), FirebaseAnalytics.events);
    }

    @Test
    public void malformedParamsThrowBeforeAnythingIsSent() {
        // The JSON parse fails before any SDK receives the event.
        assertThrows(JSONException.class, () -> AnalyticsManager.sendEvent("bad", "{oops"));
        assertTrue(GameAnalytics.events.isEmpty());
        assertTrue(TalkingDataSDK.events.isEmpty());
        assertTrue(FirebaseAnalytics.events.isEmpty());
    }

    @Test
    public void resourceTrendsAndGamePlotReachGameAnalytics() throws Exception {
        AnalyticsManager.trackResourceTrends("gold", 1, 2500);
        AnalyticsManager.gamePlot("level1", 1, 0, new JSONObject());
        // gamePlot with status 1 records a progression Start for the level name.
        assertEquals(Arrays.asList("[resource, 1, gold, 2.0, , ]", "[progression, Start, level1]"),
                GameAnalytics.events);
    }

    @Test
    public void abTestAndRemoteConfigsOnceGameAnalyticsStarts() {
        GameAnalytics.remoteConfigs.put("speed", "2");
        GameAnalytics.abTestingId = "t1";
        GameAnalytics.abTestingVariantId = "v2";
        // Before launch, GameAnalytics is not set up, so both answers are empty even though values
        // are present.
        assertEquals("", AnalyticsManager.getABTest());
        assertEquals("", AnalyticsManager.getRemoteConfigs("speed", "1"));
        launch();
        assertEquals(AppConfig.GAGameKey, GameAnalytics.gameKey);
        assertEquals(AppConfig.GASecretKey, GameAnalytics.secretKey);
        // Once launched, the A/B answer maps the test id to A and the variant to B.
        assertEquals("{\"A\":\"t1\",\"B\":\"v2\"}", AnalyticsManager.getABTest());
        assertEquals("2", AnalyticsManager.getRemoteConfigs("speed", "1"));
        // A key missing from the remote configs falls back to the default passed in.
        assertEquals("1", AnalyticsManager.getRemoteConfigs("other", "1"));
    }

    @Test
    public void gameAnalyticsStaysOffWhenSwitchedOff() {
        AppConfig.isOpenGA = false;
        launch();
        assertNull(GameAnalytics.gameKey);
        // With isOpenGA off, the game key stays null and remote configs answer empty rather than
        // the default.
        assertEquals("", AnalyticsManager.getRemoteConfigs("speed", "1"));
    }

    @Test
    public void adEventsReachGameAnalytics() {
        start();
        RewardedVideoJSBridge.load("rew1");
        idleMain();
        RewardedVideoJSBridge.show("rew1");
        idleMain();
        // A rewarded show records Show, then RewardReceived, then a second Show with a trailing 0.
        // The filter keeps only ad events.
        assertEquals(Arrays.asList("[ad, Loaded, RewardedVideo, 5, rew1]", "[ad, Show, RewardedVideo, 5, rew1]",
                "[ad, RewardReceived, RewardedVideo, 5, rew1]", "[ad, Show, RewardedVideo, 5, rew1, 0]"),
                GameAnalytics.events.stream().filter(e -> e.startsWith("[ad")).collect(Collectors.toList()));
    }

    @Test
    public void gameLayerInitSetsCurrenciesAndItemTypes() throws Exception {
        String[] types = {"gold", "gem"};
        String[] sources = {"shop"};
        EventManager.emit(EventName.GAME_LAYER_INIT, new JSONObject().put("propsType", types).put("propsSource", sources));
        // assertSame shows that the arrays are passed to GameAnalytics by reference, not copied.
        assertSame(types, GameAnalytics.resourceCurrencies);
        assertSame(sources, GameAnalytics.resourceItemTypes);
    }
}
