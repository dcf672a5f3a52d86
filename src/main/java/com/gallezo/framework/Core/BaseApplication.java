/*
 * Application class that starts the SDK managers, relays every activity lifecycle callback to
 * EventManager as an ACTIVITY_ON_* event carrying the Activity, and runs Event_JS_CALL_BACK
 * messages as script on the Cocos2d-x GL thread. onCreate registers the script listener and
 * lifecycle callbacks before initSDK, so managers built there can emit callbacks and receive
 * activity events. Messages are dropped rather than queued while cocos2dxActivity is null or
 * AppConfig.GameInit is false; AppInit sets GameInit. Only the first tracked activity parses
 * launch parameters, sets up payment and emits ACTIVITY_ON_CREATE.
 */
package com.gallezo.framework.Core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.gallezo.framework.AD.ADManager;
import com.gallezo.framework.Account.AccountManager;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.Core.Event.EventFunction;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.DeviceData;
import com.gallezo.framework.DataAnalytics.AnalyticsManager;
import com.gallezo.framework.DataAttribution.DataAttribution;
import com.gallezo.framework.Pay.PayManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks{

    /**
     * JsCallBack posts script through this activity and silently drops messages while it is null.
     */
    @SuppressLint("StaticFieldLeak")
    public static Cocos2dxActivity cocos2dxActivity;
    /**
     * The first created activity; it is replaced only after that activity is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    public static Application application;

    private EventFunction JsCallBack = (eventName, message) -> {
        if (cocos2dxActivity == null){
            return;
        }
        if (!AppConfig.GameInit){
            return;
        }
        // A message without CALL_BACK throws JSONException, which EventManager.emit catches and
        // prints.
        String JsMethodName = message.getString("CALL_BACK");
        // This changes the shared message object, so listeners that run after this one see it
        // without CALL_BACK.
        message.remove("CALL_BACK");
        // The remaining keys become the argument: {"CALL_BACK":"f","uid":"1"} yields the script
        // f({"uid":"1"}).
        String script = JsMethodName + "(" + message.toString() + ")";
        // evalString must run on the GL thread while emit may come from any thread; the script
        // string is built before posting.
        cocos2dxActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    };

    private void initSDK(){
        // The attribution and ad managers start only when their AppConfig flags are set; analytics
        // always starts.
        if (AppConfig.isOpenDataAttribution){
            DataAttribution.ins().init();
        }
        AnalyticsManager.ins().init();
        if (AppConfig.isOpenAD){
            ADManager.init();
        }
        // Creating the singleton registers its ACTIVITY_ON_RESULT listener before any activity
        // exists.
        AccountManager.ins();
    }

    private void onInitActivity(){
        //支付初始化
        if (AppConfig.isPay)
            PayManager.ins();
    }


    /**
     * The argument b is not used; setting GameInit lets JsCallBack deliver callbacks emitted from
     * now on.
     */
    public static void AppInit(String b){
        AppConfig.GameInit = true;
        //初始化裝置資料
        DeviceData.init();
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
        // Later activities return here, so they get no launch-parameter handling, no payment setup
        // and no ACTIVITY_ON_CREATE event.
        if (BaseApplication.activity != null) return;
        BaseApplication.activity = activity;
        Intent intent = activity.getIntent();
        if (intent != null){
            JSONObject data;
            String launchParams = intent.getStringExtra("launchParams");
            try {
                // An absent or empty extra starts from an empty object; invalid JSON throws, and
                // AppConfig.launchParams is left unchanged.
                if (launchParams == null || launchParams.equals("")){
                    data = new JSONObject();
                }else {
                    data = new JSONObject(launchParams);
                }
                // The key count numbers the next entry: {"app0":"p.a"} gives 1, so app1 is set to
                // this package.
                int appLinks = data.length();
                data.put("app"+appLinks,activity.getPackageName());
                // Saved before lastApp and linkNum are added, so those two keys appear only in the
                // analytics event.
                AppConfig.launchParams = data.toString();

                // Only a launch with parameters is reported; an empty start just records app0.
                if (launchParams != null && !launchParams.equals("")){
                    // Expects keys app0 to app(N-1); if app(N-1) is absent, getString throws and
                    // the event is skipped, though launchParams is already saved.
                    data.put("lastApp",data.getString("app"+(appLinks-1)));
                    data.put("linkNum",appLinks);
                    AnalyticsManager.sendEvent("APP启动",data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the intent is null.
        onInitActivity();
        try {
            JSONObject message = new JSONObject();
            message.put("Activity",activity);
            // On a fresh launch savedInstanceState is null, and org.json's put leaves the key
            // absent for null values.
            message.put("SavedInstanceState",savedInstanceState);
            EventManager.emit(EventName.ACTIVITY_ON_CREATE,message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {

        try {
            JSONObject message = new JSONObject();
            message.put("Activity",activity);
            EventManager.emit(EventName.ACTIVITY_ON_START,message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {

        try {
            JSONObject message = new JSONObject();
            message.put("Activity",activity);
            EventManager.emit(EventName.ACTIVITY_ON_RESUME,message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {

        try {
            JSONObject message = new JSONObject();
            message.put("Activity",activity);
            EventManager.emit(EventName.ACTIVITY_ON_PAUSE,message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {

        try {
            JSONObject message = new JSONObject();
            message.put("Activity",activity);
            EventManager.emit(EventName.ACTIVITY_ON_STOP,message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {
        // Only the tracked activity's end clears the field, so the next created activity is tracked.
        if (BaseApplication.activity == activity) BaseApplication.activity = null;
        try {
            JSONObject message = new JSONObject();
            message.put("Activity",activity);
            EventManager.emit(EventName.ACTIVITY_ON_DESTROY,message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/gallezo/framework/Core/BaseApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        application = this;
        // Registered before initSDK so callbacks emitted while the managers start are not lost to
        // a missing listener.
        EventManager.on(EventName.Event_JS_CALL_BACK,JsCallBack);
        registerActivityLifecycleCallbacks(this);
        //初始化SDK
        initSDK();

    }
}
