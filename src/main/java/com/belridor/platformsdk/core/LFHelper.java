/*
 * Holds the app-wide SDK state (Activity, appid, debug flag, result listeners, login token) in one
 * lazily created singleton and routes payment calls to GoogleBillingProxy. Callers are expected to
 * call initSDK or initGooglePay so that context is set, and setPayResultListener before
 * initGooglePay or recharge, because each of those calls builds a new GoogleBillingProxy that
 * reads the pay listener once when it is constructed. Login, logout, account and activity-result
 * entry points have empty bodies, so only init, payment, device id and the getters and setters
 * change state.
 */
package com.belridor.platformsdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.belridor.platformsdk.activity.StartActivity;
import com.belridor.platformsdk.billing.OrderInfo;
import com.belridor.platformsdk.common.Constants;
import com.belridor.platformsdk.service.GoogleBillingProxy;
import com.belridor.platformsdk.utils.Util;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * 封装对外接口的管理类 接口管理类请使用单例模式
 */
public class LFHelper {
    /** 上下文环境 */
    public Activity context;
    /** debug模式 */
    public boolean isDebug = false;
    /** singleton */
    @SuppressLint("StaticFieldLeak")
    protected static volatile LFHelper flsdk = null;
    /** 横竖屏判定 */
    private String orientation = "portrait";
    /** 游戏id */
    private String gameId;
    /** 渠道id */
    private String channel;
    /** appid */
    private String appid;
    /** 语言 */
    private String language;
    /** 登录接口监听 */
    private OnResultListener loginResultListener;
    /** 登出接口监听 */
    private OnResultListener logoutResultListener;
    /** 游客绑定 */
    private OnResultListener guestBindResultListener;
    /** 支付接口 */
    private OnPayResultListener payResultListener;
    /** token作用 */
    public static OnTokenListener tokenListener;
    /** token */
    public String login_token;

    /**
     * init the singleton
     *
     * @return instance
     */
    public static LFHelper getInstance() {
        // Double-checked locking on the volatile field: the outer check skips the lock once the
        // instance exists, and the inner check stops two racing threads from each creating an
        // instance.
        if (flsdk == null) {
            synchronized (LFHelper.class) {
                if (flsdk == null) {
                    flsdk = new LFHelper();
                }
            }
        }
        return flsdk;
    }

    /**
     * SDK初始化
     *
     * @param context  Activity
     * @param appid    appid
     * @param debug    debug模式
     * @param listener SDK初始化回调函数 OnResultListener
     */
    public void initSDK(Activity context, String appid, boolean debug, OnResultListener listener) {
        // Only this failure path calls the listener, with FL_ACTION_RET_INIT_FAIL and
        // "parameters_missing"; earlier appid, debug and context values stay as they were. Valid
        // input just stores the state.
        if (context == null || Util.isBlank(appid)) {
            listener.onResult(Constants.FL_ACTION_RET_INIT_FAIL, "parameters_missing");
            return;
        }
        this.appid = appid;
        setDebug(debug);
        this.context = context;
    }

    /**
     * 登录
     *
     * @param listener OnResultListener
     */
    public void login(OnResultListener listener) {
    }

    /**
     * 初始化谷歌支付
     *
     * @param activity Activity
     */
    public void initGooglePay(Activity activity, List<String> pids) {
        // context is overwritten before the null check, so passing null clears any Activity stored
        // by initSDK and later recharge calls reach purchases with a null Activity.
        this.context = activity;
        if (context == null) {
            Util.logE("请初始化SDK", null);
            return;
        }
        // The new proxy reads the current pay listener in its constructor; if none is set yet, it
        // logs and skips billing setup.
        new GoogleBillingProxy().initGoogleBillingServer(pids, context);
    }

    /**
     * 充值
     *
     * @param map data
     */
    public void recharge(Map<String, String> map) {
        // The order is filled before any validation, and the user id is the device's unique id
        // rather than a login account.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setUserId(Util.getUniqueId());
        orderInfo.setProductId(map.get("product_id"));
        orderInfo.setAppId(map.get("appid"));
        // Amount is parsed only when not blank, e.g. "6.99" becomes 6.99f; a non-numeric value
        // makes Float.parseFloat throw here, before the listener check below runs.
        if (!Util.isBlank(map.get("amount"))) {
            orderInfo.setAmount(Float.parseFloat(map.get("amount")));
        }
        String ext = map.get("ext_params");
        orderInfo.setExt_params(ext);
        // login_token is stored on the singleton even when the call stops at one of the checks
        // that follow.
        login_token = map.get("login_token");
        if (this.payResultListener == null) {
            Util.logE("请初始化 payResultListener", null);
            return;
        }
        // Both product_id and amount must be present; if either is missing, FL_PAYRESULT_FAIL is
        // reported with localized text and an empty order id, and no server order is created.
        if (Util.isBlank(map.get("product_id")) || Util.isBlank(map.get("amount"))) {
            Util.logD("recharge-缺少参数 title amount cp_order");
            this.payResultListener.onResult(Constants.FL_PAYRESULT_FAIL, Util.getText("fl_recharge_params_error_blank"), "");
            return;
        }
        // Uses the Activity stored by initSDK or initGooglePay; purchases needs the billing client
        // that initGooglePay sets up.
        new GoogleBillingProxy().purchases(orderInfo, this.context);
    }

    /**
     * 选择多账号登录
     */
    public void selectAccount() {
    }


    /**
     * 登出
     */
    public void logout() {
    }

    /**
     * 账号中心
     */
    public void openUserCenter() {
    }

    /**
     * 账号中心结果接收
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent 返回的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getDeviceId() {
        return Util.getUniqueId();
    }

    /**
     * 打开登录登录界面
     */
    private void openLogin() {
        // Launches StartActivity from the stored context through the static helper below.
        Intent intent = new Intent(this.context, StartActivity.class);
        startActivity(this.context, intent);
    }

    /**
     * 横竖屏
     *
     * @return String 横屏|竖屏
     */
    public String getOrientation() {
        return orientation;
    }

    /**
     * Any string is accepted; no check against "portrait" or other values.
     */
    public void setOrientation(String val) {
        this.orientation = val;
    }

    /**
     * debug模式
     *
     * @return boolean debug
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * set debug模式
     *
     * @param debug debug
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * appid
     *
     * @return String appid
     */
    public String getAppid() {
        return appid;
    }

    /**
     * 渠道code
     *
     * @return String 渠道code
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 获取登录监听
     *
     * @return OnResultListener 登录监听
     */
    public OnResultListener getLoginResultListener() {
        return loginResultListener;
    }

    /**
     * 设置登录结果监听
     *
     * @param loginResultListener OnResultListener
     */
    public void setLoginResultListener(OnResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
    }

    public OnResultListener getLogoutResultListener() {
        return logoutResultListener;
    }

    /**
     * 设置登出结果监听
     *
     * @param logoutResultListener OnResultListener
     */
    public void setLogoutResultListener(OnResultListener logoutResultListener) {
        this.logoutResultListener = logoutResultListener;
    }

    /**
     * 游客绑定
     *
     * @return OnResultListener 游客绑定监听
     */
    public OnResultListener getGuestBindResultListener() {
        return guestBindResultListener;
    }

    public void setGuestBindResultListener(OnResultListener guestBindResultListener) {
        this.guestBindResultListener = guestBindResultListener;
    }

    /**
     * 获取支付监听
     *
     * @return OnPayResultListener 支付监听
     */
    public OnPayResultListener getPayResultListener() {
        return payResultListener;
    }

    /**
     * 设置支付事件
     *
     * @param payResultListener OnPayResultListener
     */
    public void setPayResultListener(OnPayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * A null intent is ignored after logging; the activity must be non-null or startActivity
     * throws.
     */
    public static void startActivity(Activity activity, Intent intent) {
        // The call signature is logged through the SafeDK Logger on every call, including when the
        // intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
