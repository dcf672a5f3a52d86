/*
 * Finds an identifier for the device and reports it, with the app's process name and version, as
 * one JSON object to event listeners and to JavaScript. init starts two lookups that run
 * independently. The first finds a device ID: when AppConfig.isGooglePlay is set it fetches the
 * Google advertising ID on its own thread, and otherwise it takes an MD5 hash of the Android ID.
 * The second receives the OAID from MdidSdkHelper's callback. Each lookup that finishes calls
 * gameCallBack, so the report can be sent twice, each time carrying whichever IDs are known by
 * then.
 */
package com.gallezo.framework.Core.Tools;

import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceData extends ToolBase {
    /**
     * Stays empty until the device ID lookup succeeds, and gameCallBack sends nothing while it is
     * empty. An OAID that arrives first is therefore reported only later, together with the device
     * ID.
     */
    public static String USER_ID = "";
    public static String GAID = "";

    public static String OAID = "";
    static public void init() {
        getDeviceID();
        getOaid();
    }

    static private void getDeviceID() {
        if(AppConfig.isGooglePlay) {
            getGAID();
        } else {
            getAndroidId();
        }
    }

    static private void getAndroidId() {
        String android_id = Settings.System.getString(DeviceData.getApplication().getContentResolver(), Settings.System.ANDROID_ID);
        // The hash of the Android ID (the text "null" when there is none) stays the same for the
        // device from launch to launch. The result is 32 lowercase hex characters.
        USER_ID = SystemTool.md5(String.valueOf(android_id));
        try {
            gameCallBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static private void getOaid() {
        MdidSdkHelper.InitSdk(getContext(), true, (isSupport, idSupplier) -> {
            String oaid =  idSupplier.getOAID();
            Log.d("ddoaiddddd====", oaid) ;
            OAID = oaid;
            try {
                gameCallBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    static private void getGAID() {
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adId = AdvertisingIdClient.getAdvertisingIdInfo(getContext());

                    // The advertising ID serves both as the user ID and as the GAID field, so on
                    // this path the two values sent are identical.
                    USER_ID = adId.getId();
                    GAID = adId.getId();
                    gameCallBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

        }.start();
    }

    private static void gameCallBack() throws JSONException {
        if(USER_ID.equals("")) return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CALL_BACK", "fl.adapter.onSystemInfo");
        jsonObject.put("USER_ID", USER_ID);
        jsonObject.put("APP_ID", SystemTool.getAppProcessName());
        jsonObject.put("APP_VERSION", SystemTool.versionName());
        jsonObject.put("gaid", GAID);
        jsonObject.put("oaid", OAID);
        Log.i("ContentValues", "设备信息 init: " + jsonObject.toString());
        EventManager.emit(EventName.GET_DEVICE_INFO, jsonObject);
        EventManager.emit(EventName.Event_JS_CALL_BACK, jsonObject);
    }

    /**
     * Returns only the language part of the default locale, such as "en", without the country.
     */
    public static String getDeviceDefaultLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

}
