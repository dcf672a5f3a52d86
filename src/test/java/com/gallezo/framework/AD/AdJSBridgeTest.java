/*
 * Drives each ad JS bridge through load, show and hide on a started activity, then checks two
 * outputs. One is the scripts handed to the Cocos bridge, whose function names come from the
 * listener JSON. The other is the EVENT_AD messages, whose order must follow the MAX callbacks.
 * Further tests cover the native unit id taken from AppConfig, a blank id, ADManager start-up and
 * the network-name mapping.
 */
package com.gallezo.framework.AD;

import static com.gallezo.framework.AD.common.ADEventType.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.gallezo.framework.AD.JSBridge.BannerJSBridge;
import com.gallezo.framework.AD.JSBridge.InterstitialJSBridge;
import com.gallezo.framework.AD.JSBridge.NativeJSBridge;
import com.gallezo.framework.AD.JSBridge.RewardedVideoJSBridge;
import com.gallezo.framework.AD.common.ADBase;
import com.gallezo.framework.AD.common.ADType;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.AppTestBase;
import com.gallezo.framework.Core.AppActivity;
import com.gallezo.framework.Core.Event.EventName;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdJSBridgeTest extends AppTestBase {

    /**
     * Maps event names to script function names, so onAdLoaded calls ok({...}). Events not listed
     * here, such as onAdClicked, have no function to call.
     */
    private static final String LISTENER = "{\"onAdLoaded\":\"ok\",\"onAdLoadFailed\":\"fail\","
            + "\"onAdDisplayed\":\"shown\",\"onAdHidden\":\"hid\",\"onUserRewarded\":\"rew\"}";
    private AppActivity activity;
    private List<JSONObject> events;

    @Before
    public void begin() {
        activity = start();
        events = record(EventName.EVENT_AD);
    }

    /** The EVENT_AD event types seen, each checked to be of the given ad kind and unit. */
    private List<Object> events(ADType type, String unitId) throws Exception {
        List<Object> seen = new ArrayList<>();
        for (JSONObject e : events) {
            // ad_type and event_type are compared with enum values, so the messages carry the
            // enums themselves, not their names.
            assertEquals(type, e.get("ad_type"));
            assertEquals(unitId, e.getJSONObject("params").getString("unit_id"));
            seen.add(e.get("event_type"));
        }
        return seen;
    }

    /** A script calling fn reached the Cocos bridge, holding every part. */
    private static void assertScript(String fn, String... parts) {
        for (String s : scripts()) {
            // Parts are plain substrings, so key order and extra fields in the payload do not
            // matter; fn "ok" needs a script that starts with ok({.
            if (s.startsWith(fn + "({") && Arrays.stream(parts).allMatch(s::contains)) return;
        }
        fail(fn + " " + Arrays.toString(parts) + " not in " + scripts());
    }

    @Test
    public void bannerLoadsShowsAndHides() throws Exception {
        BannerJSBridge.setAdListener(LISTENER);
        BannerJSBridge.load("ban1", "banner");
        idleMain();
        // Readiness comes from BannerAD's own flag, which the load callback set.
        assertTrue(BannerJSBridge.isAdReady("ban1"));
        assertScript("ok", "\"unit_id\":\"ban1\"", "\"network_name\":\"5\"", "\"ad_format\":\"Banner\"");
        // Checked before showing, when the load is the only event so far.
        assertEquals(Arrays.asList(onAdLoaded), events(ADType.BANNER, "ban1"));

        BannerJSBridge.show("ban1");
        idleMain();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken as the content's last child, which is the view showAd just added.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        BannerJSBridge.hide("ban1");
        idleMain();
        // Same view object, so hiding leaves it attached and changes only its visibility.
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Malformed listener JSON after the load keeps the callbacks set before it. */
    @Test
    public void interstitialShowsOnceWithOldListener() throws Exception {
        InterstitialJSBridge.setAdListener(LISTENER);
        InterstitialJSBridge.load("int1");
        idleMain();
        assertTrue(InterstitialJSBridge.isAdReady("int1"));
        // The cut-off JSON is rejected, so the displayed and hidden callbacks still call shown and
        // hid.
        InterstitialJSBridge.setAdListener("{\"onAdDisplayed\":");
        InterstitialJSBridge.show("int1", "level_end");
        idleMain();
        // MAX reports not ready once the ad is shown, so each interstitial show needs a new load.
        assertFalse(InterstitialJSBridge.isAdReady("int1"));
        assertScript("shown", "\"unit_id\":\"int1\"", "\"ad_format\":\"Interstial\"");
        assertScript("hid", "\"unit_id\":\"int1\"");
        assertEquals(Arrays.asList(onAdLoaded, onAdDisplayed, onAdHidden), events(ADType.INTERSTITIAL, "int1"));
    }

    @Test
    public void rewardedVideoRewardsOnShow() throws Exception {
        RewardedVideoJSBridge.setAdListener(LISTENER);
        RewardedVideoJSBridge.load("rew1");
        idleMain();
        assertTrue(RewardedVideoJSBridge.isAdReady("rew1"));
        RewardedVideoJSBridge.show("rew1");
        idleMain();
        assertFalse(RewardedVideoJSBridge.isAdReady("rew1"));
        // reward_amount reaches the rew script because onUserRewarded adds it to the ad info.
        assertScript("rew", "\"unit_id\":\"rew1\"", "\"ad_format\":\"RewardedVideo\"", "\"reward_amount\":0");
        assertEquals(Arrays.asList(onAdLoaded, onAdDisplayed, onUserRewarded, onAdHidden),
                events(ADType.REWARDED_VIDEO, "rew1"));
    }

    @Test
    public void nativeLoadsWithConfiguredIdAndShows() throws Exception {
        // NativeAD reads this value when it is constructed, so it is set before the load; the id
        // passed to load is the same string.
        AppConfig.NATIVE_ID = "nat1";
        NativeJSBridge.setAdListener(LISTENER);
        NativeJSBridge.load("file:///n1.png", "nat1", "home");
        idleMain();
        // The native bridge keys readiness by the file URL, not by the unit id.
        assertTrue(NativeJSBridge.isAdReady("file:///n1.png"));
        NativeJSBridge.show("file:///n1.png");
        idleMain();
        assertFalse(NativeJSBridge.isAdReady("file:///n1.png"));
        assertScript("shown", "\"unit_id\":\"nat1\"", "\"ad_format\":\"NATIVE\"");
        // onAdDisplayed here is emitted by NativeAD.showAd, not by MAX.
        assertEquals(Arrays.asList(onAdLoaded, onAdDisplayed), events(ADType.NATIVE, "nat1"));
    }

    /** AppConfig.NATIVE_ID is blank by default. */
    @Test
    public void blankIdFailsTheLoad() throws Exception {
        NativeJSBridge.setAdListener(LISTENER);
        NativeJSBridge.load("file:///n2.png", "", "home");
        idleMain();
        assertFalse(NativeJSBridge.isAdReady("file:///n2.png"));
        // The failure payload carries code -1 and the message beside the empty unit id.
        assertScript("fail", "\"unit_id\":\"\"", "\"code\":-1", "\"message\":\"Ad unit id is blank\"");
        assertEquals(Arrays.asList(onAdLoadFailed), events(ADType.NATIVE, ""));
    }

    /** Throws NullPointerException unless the app start ran ADManager.init. */
    @Test
    public void adManagerInitRunsAtAppStart() {
        // There are no assertions: the test passes if neither call throws.
        ADManager.setUserSegment("whale");
        ADManager.enableDebugView();
    }

    /** First match in ADBase's order wins; an unknown network passes through. */
    @Test
    public void networkNameMapsToIndex() throws Exception {
        // A local subclass lets the test call ADBase's AdInfo2JSONObject.
        class Probe extends ADBase {
            String index(String network) throws Exception {
                return AdInfo2JSONObject(new MaxAd("u", MaxAdFormat.BANNER, network)).getString("network_name");
            }
        }
        Probe probe = new Probe();
        assertEquals("2", probe.index("Google AdMob"));
        // The combined name maps to 14, not to the 2 that its last part maps to.
        assertEquals("14", probe.index("AdColony via AdMob"));
        assertEquals("Acme Ads", probe.index("Acme Ads"));
    }
}
