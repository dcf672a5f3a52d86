/*
 * Gives ad helpers shared plumbing: it turns MAX ads and errors into JSON, keeps a per-instance
 * map from event names to script callback names, and fans each ad event out through EventManager.
 * jsCallBack always emits a generic EVENT_AD event. Then, only when a cocos2dx activity exists and
 * the event has a mapped name, it tags the payload with CALL_BACK and emits Event_JS_CALL_BACK. So
 * an event reaches script only if setAdListener has mapped it beforehand.
 */
package com.gallezo.framework.AD.common;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.gallezo.framework.Core.BaseApplication;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.ToolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ADBase extends ToolBase implements MaxAdRevenueListener {

    private static final String TAG = ADBase.class.getSimpleName();

    /**
     * Last JSON string that parsed successfully; it is compared with each incoming string so an
     * unchanged listener is not parsed again.
     */
    private String mCallbackNameJson;
    /**
     * Maps ADEventType.toString() names to callback names; stays null until a non-empty, valid
     * JSON string arrives.
     */
    private JSONObject mCallbackJsonObject;

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("revenue", ad.getRevenue());
            parameters.put("country_code", AppLovinSdk.getInstance(getContext()).getConfiguration().getCountryCode());
            parameters.put("network_name", ad.getNetworkName());
            //广告单元ID
            parameters.put("unit_id", ad.getAdUnitId());
            //广告类型
            parameters.put("ad_format", ad.getFormat().getLabel());
            //广告展示位置
            parameters.put("placement_id", ad.getPlacement());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAdListener(String json) {
        Log.i(TAG, "setAdListener: " + json);
        // Null, empty or malformed json leaves the previous mapping in place. A parse failure also
        // leaves mCallbackNameJson unchanged, so the same bad string is parsed again on every
        // call.
        if (!TextUtils.equals(mCallbackNameJson, json)) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    mCallbackJsonObject = new JSONObject(json);
                    mCallbackNameJson = json;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * EVENT_AD is emitted before the activity check, so its listeners hear every event even with
     * no cocos2dx activity; after that, paramObject is changed in place when CALL_BACK is added.
     */
    protected void jsCallBack(ADType adType, ADEventType adEventType, JSONObject paramObject) {
        String adEventTypeStr = adEventType.toString();
        sendEvent(adType, adEventType, paramObject);
        if (BaseApplication.cocos2dxActivity == null) {
            return;
        }
        //Cocos2d-x 事件
        if (mCallbackJsonObject != null && mCallbackJsonObject.has(adEventTypeStr)) {
            try {
                paramObject.put("CALL_BACK", mCallbackJsonObject.optString(adEventTypeStr));
                EventManager.emit(EventName.Event_JS_CALL_BACK, paramObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendEvent(ADType adType, ADEventType adEventType, JSONObject paramObject) {
        JSONObject ev_params = new JSONObject();
        try {
            ev_params.put("ad_type", adType);
            ev_params.put("event_type", adEventType);
            ev_params.put("params", paramObject);
            EventManager.emit(EventName.EVENT_AD, ev_params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * network_name and ad_format pass through getNetworkIndex and getAdFormatString here. A NaN or
     * infinite revenue makes put throw, so the object comes back holding only unit_id and
     * network_name.
     */
    protected JSONObject AdInfo2JSONObject(MaxAd ad) {
        JSONObject json_params = null;
        try {
            json_params = new JSONObject();
            json_params.put("unit_id", ad.getAdUnitId());
            json_params.put("network_name", getNetworkIndex(ad.getNetworkName()));
            json_params.put("revenue", ad.getRevenue());
            json_params.put("ad_format", getAdFormatString(ad.getFormat().getLabel()));
            json_params.put("creative_id", ad.getCreativeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_params;
    }

    /**
     * json_params is created before any put can throw, so this returns a non-null object, filled
     * only up to the first failing put.
     */
    protected JSONObject AdError2JSONObject(String adUnitId, MaxError error) {
        JSONObject json_params = null;
        try {
            json_params = new JSONObject();
            json_params.put("unit_id", adUnitId);
            json_params.put("code", error.getCode());
            json_params.put("message", error.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_params;
    }

    protected JSONObject AdInfoAndError2JSONObject(MaxAd ad, MaxError error) {
        JSONObject json_params = null;
        try {
            json_params = new JSONObject();
            json_params.put("unit_id", ad.getAdUnitId());
            json_params.put("network_name", ad.getNetworkName());
            json_params.put("revenue", ad.getRevenue());
            json_params.put("code", error.getCode());
            json_params.put("message", error.getMessage());
            json_params.put("ad_format", ad.getFormat().getLabel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_params;
    }

    /**
     * Checks substrings in a fixed order and returns the code of the first match, so the order
     * decides ties. For example, a name containing Unity gives 12, a name containing both AdMob
     * and AppLovin gives 2, and an unlisted name comes back unchanged.
     */
    private String getNetworkIndex(String networkName) {
        // 注意：下列映射关系请根据游戏实际情况进行修改
        String networkIndex = networkName;
        if (networkName.contains("AdColony")) {
            networkIndex = "14";
        } else if (networkName.contains("Chartboost")) {
            networkIndex = "9";
        } else if (networkName.contains("InMobi")) {
            networkIndex = "3";
        } else if (networkName.contains("Mintegral")) {
            networkIndex = "6";
        } else if (networkName.contains("Unity")) {
            networkIndex = "12";
        } else if (networkName.contains("IronSource")) {
            networkIndex = "11";
        } else if (networkName.contains("AdMob")) {
            networkIndex = "2";
        } else if (networkName.contains("Facebook")) {
            networkIndex = "1";
        } else if (networkName.contains("Fyber")) {
            networkIndex = "37";
        } else if (networkName.contains("Vungle")) {
            networkIndex = "13";
        } else if (networkName.contains("Pangle")) {
            networkIndex = "15";
        } else if (networkName.contains("AppLovin")) {
            networkIndex = "5";
        }
        return networkIndex;
    }

    /**
     * Checks REWARDED before INTER, so a label containing both maps to RewardedVideo; labels
     * matching none of the three come back unchanged.
     */
    private String getAdFormatString(String adFormat) {
        // 注意：下列映射关系请根据游戏实际情况进行修改
        String adFormatString = adFormat;
        if (adFormat.contains("REWARDED")) {
            adFormatString = "RewardedVideo";
        } else if (adFormat.contains("BANNER")) {
            adFormatString = "Banner";
        } else if (adFormat.contains("INTER")) {
            adFormatString = "Interstial";
        }
        return adFormatString;
    }
}
