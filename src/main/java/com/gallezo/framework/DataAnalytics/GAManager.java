/*
 * Connects the app's event bus to the GameAnalytics SDK. init() subscribes lambdas held in fields
 * to lifecycle, ad, custom, resource and progression events. On ACTIVITY_ON_CREATE the SDK is
 * configured and initialized when AppConfig.isOpenGA is set, and later handlers translate bus
 * payloads into design, resource, progression and ad events. All ads arrive as one EVENT_AD stream
 * and are routed by ad type and callback name to per-ad handlers. The only instance state is the
 * id of the rewarded video on screen, which ties the display, pause, resume and close handlers to
 * one GameAnalytics timer.
 */
package com.gallezo.framework.DataAnalytics;

import android.app.Activity;
import android.util.Log;

import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.IRemoteConfigsListener;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.Core.Event.EventFunction;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.DeviceData;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GAManager implements IRemoteConfigsListener {

    private static GAManager _ins;

    /**
     * Static and shared by every call; each setUserSingleData adds or overwrites one key and
     * passes the whole accumulated object on.
     */
    private static JSONObject userData;

    /**
     * Ad unit id of the rewarded video currently displayed: set on display, cleared on close, null
     * otherwise, and while null the pause and resume handlers do nothing.
     */
    private String currentRewardedVideoID;

    public static GAManager ins() {
        if (_ins == null) {
            _ins = new GAManager();
        }
        return _ins;
    }

    public void init() {
        addEvent();
    }

    /**
     * The handler casts the payload values to String[], so GAME_LAYER_INIT must carry plain Java
     * string arrays under propsType and propsSource; a JSON array there throws ClassCastException.
     */
    private void onGameInit(String[] propsType, String[] propsSource) {
        GameAnalytics.configureAvailableResourceCurrencies(propsType);
        GameAnalytics.configureAvailableResourceItemTypes(propsSource);
    }

    private void onCreate(Activity activity) {
        // With GA switched off in AppConfig nothing is configured or initialized, though the other
        // bus handlers still call GameAnalytics.
        if (!AppConfig.isOpenGA) {
            return;
        }

        // Logging, error reporting, the remote-config listener and version detection are all set
        // before initialize, which receives the activity and both keys from AppConfig.
        GameAnalytics.setEnabledInfoLog(false);
        GameAnalytics.setEnabledVerboseLog(false);
        GameAnalytics.setEnabledErrorReporting(true);
        GameAnalytics.addRemoteConfigsListener(this);
        GameAnalytics.configureAutoDetectAppVersion(true);
        GameAnalytics.initialize(activity, AppConfig.GAGameKey, AppConfig.GASecretKey);
    }

    @Override
    public void onRemoteConfigsUpdated() {
        Log.i("ContentValues", "远程配置准备好了 ");
    }

    /**
     * Before remote configs are ready this returns an empty string, not defaultValue; once ready,
     * the SDK lookup receives key and defaultValue.
     */
    String getRemoteConfigs(String key, String defaultValue) {
        if (GameAnalytics.isRemoteConfigsReady()) {
            return GameAnalytics.getRemoteConfigsValueAsString(key, defaultValue);
        }
        return "";
    }

    String getABTest() {

        // When ready, the result is a JSON string with the A/B testing id under "A" and the
        // variant id under "B"; before that an empty string is returned and an error is logged.
        if (GameAnalytics.isRemoteConfigsReady()) {
            String a = GameAnalytics.getABTestingId();
            String b = GameAnalytics.getABTestingVariantId();
            Log.i("A/B测试", "A: " + a + "， b:" + b);
            JSONObject rs = new JSONObject();
            try {
                rs.put("A", a);
                rs.put("B", b);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rs.toString();
        } else {
            Log.e("A/B测试", "远程数据未准备好");
        }
        return "";
    }

    private EventFunction requestResult = new EventFunction() {
        @Override
        public void run(EventName eventName, JSONObject params) {
        }
    };
    private EventFunction trackInstallation = (eventName, params) -> {
        try {
            JSONObject props =  new JSONObject();
            props.put("$gaid", DeviceData.USER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private EventFunction onCreate = (eventName, params) -> {
        // The ACTIVITY_ON_CREATE payload must hold the Activity under "Activity"; get throws if
        // the key is missing, so initialization does not happen.
        onCreate((Activity) params.get("Activity"));
    };
    /**
     * Pauses the timer of the displayed rewarded video while the activity is paused; onResume
     * restarts the same timer.
     */
    private EventFunction onPause = (eventName, params) -> {
        if (currentRewardedVideoID != null) {
            GameAnalytics.pauseTimer(currentRewardedVideoID);
        }

    };
    private EventFunction onResume = (eventName, params) -> {
        if (currentRewardedVideoID != null) {
            GameAnalytics.resumeTimer(currentRewardedVideoID);
        }

    };

    private EventFunction onGameInit = (eventName, params) -> {
        onGameInit((String[]) params.get("propsType"), (String[]) params.get("propsSource"));
    };

    private EventFunction onRewardVideoLoad = (eventName, params) -> {

    };
    private EventFunction onRewardVideoLoaded = (eventName, params) -> {
        // Like the other ad handlers, reads ad_id and ad_provider from the object built in
        // onAdEvent, where both are present and default to empty strings.
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.Loaded, GAAdType.RewardedVideo,adContentProvider , adID);
    };
    private EventFunction onRewardVideoLoadFail = (eventName, params) -> {

    };
    private EventFunction onRewardVideoPlayStart = (eventName, params) -> {
        // Stores the id so pause, resume and close reach the timer started on the next line under
        // the same key.
        currentRewardedVideoID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.startTimer(currentRewardedVideoID);
        GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.RewardedVideo, adContentProvider,currentRewardedVideoID);
    };

    private EventFunction onRewardVideoPlayEnd = (eventName, params) -> {

    };
    private EventFunction onRewardVideoPlayFail = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.RewardedVideo, adContentProvider,adID);
    };
    private EventFunction onRewardVideoClick = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.RewardedVideo, adContentProvider,adID);
    };
    private EventFunction onRewardVideoClose = (eventName, params) -> {
        // Runs only after a rewarded video was displayed; the play time measured by the stored
        // id's timer is reported with a second Show event, then the id is cleared so later pause
        // and resume skip the timer.
        if (currentRewardedVideoID != null) {
            try {
                long playTime = GameAnalytics.stopTimer(currentRewardedVideoID);
                String adID = params.getString("ad_id");
                String adContentProvider = params.getString("ad_provider");
                GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.RewardedVideo,adContentProvider,adID , playTime);
                currentRewardedVideoID = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private EventFunction onRewardVideoOnReward = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.RewardReceived, GAAdType.RewardedVideo,adContentProvider, adID);
    };

    private EventFunction onInterstitialLoad = (eventName, params) -> {

    };
    private EventFunction onInterstitialLoaded = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.Loaded, GAAdType.Interstitial, adContentProvider,adID);
    };
    private EventFunction onInterstitialLoadFail = (eventName, params) -> {

    };
    private EventFunction onInterstitialPlayStart = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.Interstitial, adContentProvider ,adID);
    };

    private EventFunction onInterstitialPlayEnd = (eventName, params) -> {

    };
    private EventFunction onInterstitialPlayFail = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Interstitial,adContentProvider, adID);
    };
    private EventFunction onInterstitialClick = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.Interstitial, adContentProvider,adID);
    };
    private EventFunction onInterstitialClose = (eventName, params) -> {

    };

    private EventFunction onBannerLoad = (eventName, params) -> {

    };
    /**
     * Reached from BANNER.onAdLoaded, so each banner load is reported as both a Loaded and a Show
     * event.
     */
    private EventFunction onBannerShowEnd = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.Loaded, GAAdType.Banner, adContentProvider, adID);
        GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.Banner, adContentProvider,adID);
    };
    private EventFunction onBannerShowFail = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Banner, adContentProvider,adID);
    };
    private EventFunction onBannerAutoRefreshed = (eventName, params) -> {

    };
    private EventFunction onBannerAutoRefreshFail = (eventName, params) -> {

    };
    private EventFunction onBannerClick = (eventName, params) -> {
        String adID = params.getString("ad_id");
        String adContentProvider = params.getString("ad_provider");
        GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.Banner, adContentProvider,adID);
    };
    private EventFunction onBannerClose = (eventName, params) -> {

    };

    private EventFunction onInfoFlowLoad = (eventName, params) -> {

    };
    private EventFunction onInfoFlowShowEnd = (eventName, params) -> {

    };
    private EventFunction onInfoFlowShowFail = (eventName, params) -> {

    };
    private EventFunction onInfoFlowPlayVideoStart = (eventName, params) -> {

    };
    private EventFunction onInfoFlowPlayVideoEnd = (eventName, params) -> {

    };
    private EventFunction onInfoFlowVideoProgress = (eventName, params) -> {

    };
    private EventFunction onInfoFlowClick = (eventName, params) -> {

    };

    /**
     * Hands each EVENT_AD (ad_type, event_type, params) to the handler for that ad and event, with
     * the ad's unit_id as "ad_id" and its network_name as "ad_provider".
     */
    private EventFunction onAdEvent = (eventName, params) -> {
        // EVENT_AD payloads nest the ad details under "params"; a missing unit_id or network_name
        // becomes an empty string through optString, while a missing "params" throws.
        JSONObject ad = params.getJSONObject("params");
        JSONObject info = new JSONObject().put("ad_id", ad.optString("unit_id")).put("ad_provider", ad.optString("network_name"));
        // The key joins ad type and callback with a dot; for example ad_type REWARDED_VIDEO with
        // event_type onAdHidden gives "REWARDED_VIDEO.onAdHidden", which stops the play timer, and
        // any pair not listed, such as INTERSTITIAL.onAdHidden, is ignored.
        switch (params.get("ad_type") + "." + params.get("event_type")) {
            case "REWARDED_VIDEO.onAdLoaded": onRewardVideoLoaded.run(eventName, info); break;
            case "REWARDED_VIDEO.onAdDisplayed": onRewardVideoPlayStart.run(eventName, info); break;
            case "REWARDED_VIDEO.onAdDisplayFailed": onRewardVideoPlayFail.run(eventName, info); break;
            case "REWARDED_VIDEO.onAdClicked": onRewardVideoClick.run(eventName, info); break;
            case "REWARDED_VIDEO.onUserRewarded": onRewardVideoOnReward.run(eventName, info); break;
            case "REWARDED_VIDEO.onAdHidden": onRewardVideoClose.run(eventName, info); break;
            case "INTERSTITIAL.onAdLoaded": onInterstitialLoaded.run(eventName, info); break;
            case "INTERSTITIAL.onAdDisplayed": onInterstitialPlayStart.run(eventName, info); break;
            case "INTERSTITIAL.onAdDisplayFailed": onInterstitialPlayFail.run(eventName, info); break;
            case "INTERSTITIAL.onAdClicked": onInterstitialClick.run(eventName, info); break;
            case "BANNER.onAdLoaded": onBannerShowEnd.run(eventName, info); break;
            case "BANNER.onAdDisplayFailed": onBannerShowFail.run(eventName, info); break;
            case "BANNER.onAdClicked": onBannerClick.run(eventName, info); break;
        }
    };

    /**
     * Registers each handler field on its event name; the last three lambdas unpack the payloads
     * emitted by AnalyticsManager and call the package-private methods below.
     */
    private void addEvent() {

        EventManager.on(EventName.REQUEST_PERMISSIONS_RESULT, requestResult);
        EventManager.on(EventName.ACTIVITY_ON_CREATE, onCreate);
        EventManager.on(EventName.ACTIVITY_ON_PAUSE, onPause);
        EventManager.on(EventName.ACTIVITY_ON_RESUME, onResume);
        EventManager.on(EventName.GAME_LAYER_INIT, onGameInit);
        EventManager.on(EventName.GET_DEVICE_INFO, trackInstallation);
        EventManager.on(EventName.EVENT_AD, onAdEvent);
        EventManager.on(EventName.Event_Custom, (eventName, params) -> sendEvent(params.getString("eventName"), params.getJSONObject("params")));
        // flowType is passed as the int resource flow type and count as the amount, and item type
        // and item id are sent as empty strings.
        EventManager.on(EventName.Event_Prop, (eventName, params) -> trackResourceTrends(params.getInt("flowType"), params.getString("itemName"), params.getInt("count"), "", ""));
        // state selects the progression status and name becomes the global node of a one-level
        // progression event.
        EventManager.on(EventName.Event_Plot, (eventName, params) -> gamePlot(params.getInt("state"), params.getString("name")));

    }

    /**
     * Turns one custom event into design events: an empty object yields a single event named
     * event, otherwise each key yields its own event. For "win" with {"level":3,"mode":"hard"} it
     * sends "win:level" with value 3.0 and "win:mode:hard" with no value.
     */
    void sendEvent(String event, JSONObject params) throws JSONException {
        Iterator<String> keys = params.keys();
        if (!keys.hasNext()) {
            GameAnalytics.addDesignEvent(event);
            return;
        }
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A value that cannot be read as a number throws here and falls back to putting
                // its string form into the event id.
                double value =  params.getDouble(key);
                GameAnalytics.addDesignEvent(event + ":" + key, value);
            } catch (JSONException e) {
                GameAnalytics.addDesignEvent(event + ":" + key + ":" + params.getString(key));
            }
        }
    }

    void sendEvent(String event) {
        GameAnalytics.addDesignEvent(event);
    }

    /**
     * Unlike the int overload, a JSONException from put reaches the caller instead of being
     * printed.
     */
    public void setUserSingleData(String key, String value) throws JSONException {
        if (userData == null) {
            userData = new JSONObject();
        }
        userData.put(key,value);
        setUserData(userData);
    }


    public void setUserSingleData(String key, int value) {
        if (userData == null) {
            userData = new JSONObject();
        }
        try {
            userData.put(key, value);
            setUserData(userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setUserData(JSONObject userData) {
    }

    /**
     * @param typeFlag 变动类型
     * @param name   货币类型
     * @param amount   数额
     */
    void trackResourceTrends(int typeFlag,String name,int amount,String itemType,String itemId){
        // Integer division drops the remainder: an amount of 2500 is reported as 2, and any amount
        // below 1000 as 0.
        GameAnalytics.addResourceEvent(typeFlag,name,amount / 1000, itemType,itemId);

    }

    /**
     *
     * @param type 状态
     * @param globalNode 步骤
     */
    void gamePlot(int type, String globalNode){
        // The int type is converted with GAProgressionStatus.valueOf, and the event carries only a
        // global node.
        GameAnalytics.addProgressionEvent(GAProgressionStatus.valueOf(type),globalNode);
    }

    void gamePlot(int type, String globalNode, String localNode){
        GameAnalytics.addProgressionEvent(GAProgressionStatus.valueOf(type),globalNode,localNode);
    }

    void gamePlot(int type, String globalNode, String localNode, String score){
        // This overload passes type to the SDK as a plain int and adds a score string after the
        // local node.
        GameAnalytics.addProgressionEvent(type,globalNode,localNode,score);
    }

    private void onBuy(String currency, int amount, String itemType, String itemId, String cartType, String receiptInfo, String signature, String store) {
        GameAnalytics.addBusinessEvent(currency,amount,itemType,itemId,cartType,receiptInfo,signature,store);
    }

}
