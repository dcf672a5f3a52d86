/*
 * Holds app-wide settings as public static fields that are not final: switches for ads, payment,
 * attribution and analytics, plus the app id, ad unit ids and service keys. Any class can read or
 * replace them at runtime.
 */
package com.gallezo.framework;

public class AppConfig {

    //是否开启广告
    public static boolean isOpenAD = true;
    public static boolean isPay = true;
    //是否打开谷歌支付
    public static boolean isGooglePlay = true;

    public static boolean GameInit = false;

    //是否上报数据
    public static boolean isOpenDataAttribution = true;
    /**
     * Kept apart from isOpenDataAttribution, so the debug flag and the reporting switch can be set
     * independently.
     */
    public static boolean isDebugDataAttribution = true;
    //是否上报数据
    public static boolean isOpenGA = true;
    //平台id
    public static String fl_user_id = "";

    public static String App_Id = "com.gallezo.zombie";
    public static String Banner_ID = "YOUR_BANNER_AD_UNIT_ID";
    //激励视频广告ID
    public static String REWARDED_VIDEO_ID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";//缺省

    //插页广告ID
    public static String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    //原生广告ID
    public static String NATIVE_ID = "";

    //TenJin上报数据需要
    public static String TenJinApiKey = "YOUR_TENJIN_API_KEY";

    //data attribution key
    public static String launchParams = "";//渠道商所需要传入的参数
    /**
     * Starts empty and, like every field here, can be replaced by any class at runtime.
     */
    public static String LoginToken = "";
    public static String GoogleClient_id = "YOUR_GOOGLE_CLIENT_ID";
    public static String dataAttributionAppKey = "YOUR_DATA_ATTRIBUTION_APP_KEY";

    //Game Analysis
    public static String GAGameKey = "YOUR_GA_GAME_KEY";
    public static String GASecretKey = "YOUR_GA_SECRET_KEY";

    //TalkingData
    public static String TalkingDataKey = "YOUR_TALKINGDATA_KEY";

}
