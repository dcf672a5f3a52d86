/*
 * Connects the game to a billing SDK reached through LFHelper. The lazily created singleton
 * registers itself in its constructor as the SDK's init, pay-result and token listener, so ins()
 * must have run for any callback to arrive here. pay() requires a login token, sends analytics
 * events and submits a recharge map with a fixed amount of 2.99. The SDK answers through
 * onInitResult, which retries Google Pay setup a limited number of times, through onResult for
 * payment outcomes and through onToken for purchases. Outcomes are forwarded as JSON through
 * EventManager, and JSON errors are only printed.
 */
package com.gallezo.framework.Pay;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.belridor.platformsdk.common.Constants;
import com.belridor.platformsdk.core.LFHelper;
import com.belridor.platformsdk.core.OnPayResultListener;
import com.belridor.platformsdk.core.OnResultListener;
import com.belridor.platformsdk.core.OnTokenListener;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.DeviceData;
import com.gallezo.framework.Core.Tools.SystemTool;
import com.gallezo.framework.Core.Tools.ToolBase;
import com.gallezo.framework.DataAnalytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关功能
 */
public class PayManager extends ToolBase implements OnResultListener, OnPayResultListener, OnTokenListener {
    private final static String TAG = "PayManager";
    private static PayManager _ins;
    /**
     * Remaining Google Pay init attempts, shared by the constructor's first call and the retries
     * in onInitResult.
     */
    private static Integer initGooglePayCount = 3;

    /**
     * The first call runs the constructor, which starts SDK and Google Pay initialisation; later
     * calls return the same object.
     */
    public static PayManager ins() {
        if (null == _ins) {
            _ins = new PayManager();
        }
        return _ins;
    }

    PayManager() {
        // 初始化SDK
        LFHelper.getInstance().initSDK(getActivity(), AppConfig.App_Id, true, this);
        // 设置支付结果回调
        LFHelper.getInstance().setPayResultListener(this);
        // Starts Google Pay setup with an empty product list; the outcome arrives in onInitResult.
        LFHelper.getInstance().initGooglePay(getActivity(), new ArrayList<String>());
        LFHelper.tokenListener = this; // 设置token回调
    }

    // product_id 商品编号
    // amount 未使用，金额固定为 2.99
    // ext_params 游戏透传参数
    public static void pay(final String product_id, final int amount, final String ext_params) {
        Log.i(TAG, "pay: product_id:" + product_id + ", :" + ext_params);
        try {
            AnalyticsManager.sendEvent("支付_去广告_开始支付", "{product_id:" + product_id + "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty token stops before any recharge. The toast is Chinese when the device language
        // contains cn or zh (for example zh-CN) and English otherwise.
        if (AppConfig.LoginToken.equals("")) {
            String language = DeviceData.getDeviceDefaultLanguage();
            if (language.contains("cn") || language.contains("zh")) {
                SystemTool.showToast("请先登录游戏", true);
            } else {
                SystemTool.showToast("Please login first", true);
            }
            try {
                AnalyticsManager.sendEvent("支付_去广告_请先登录游戏", "{}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else {
            try {
                AnalyticsManager.sendEvent("支付_去广告_调用oogleApi", "{}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // login_token 用户登录Token
        // product_id 商品编号
        // appid 游戏appid
        // ext_params 游戏透传参数
        Map<String, String> mapData = new HashMap<String, String>();
        mapData.put("login_token", AppConfig.LoginToken);
        mapData.put("product_id", product_id);
        mapData.put("appid", AppConfig.App_Id);
        // The amount argument is ignored; the string 2.99 is sent, matching the amount that
        // onResult reports on success.
        mapData.put("amount", "2.99");
        mapData.put("ext_params", ext_params);
        // The payment outcome arrives later through the three-argument onResult, and a Purchase
        // may also arrive through onToken.
        LFHelper.getInstance().recharge(mapData);
        // 发起充值请求
    }

    /**
     * 初始化回调(Constants resultCode, String msg)
     * Constants : FL_ACTION_RET_INIT_SUCCESS 成功，其他为失败
     */
    @Override
    public void onResult(Constants resultCode, String msg) {
        if (Constants.FL_ACTION_RET_INIT_SUCCESS == resultCode) {
            // The SDK's msg is appended to the toast in both branches.
            Toast.makeText(getContext(), "SDK初始化成功:" + msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "SDK初始化失败:" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付初始化回调(Constants resultCode, String msg)
     * Constants : FL_INIT_GOOGLE_SUCCESS 成功，其他为失败（失败时重试）
     */
    @Override
    public void onInitResult(Constants resultCode, String msg) {
        if (Constants.FL_INIT_GOOGLE_SUCCESS == resultCode) {
            // Setting the count to 0 means a later failure takes it below zero, and no retry
            // follows.
            initGooglePayCount = 0;
            try {
                AnalyticsManager.sendEvent("支付_去广告_sdk初始化成功", "{}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            initGooglePayCount--;
            // Starting from 3, the first failure leaves 2 and retries, and the second leaves 1 and
            // retries. The third leaves 0 and stops, which gives three attempts in all.
            if (initGooglePayCount > 0) {
                LFHelper.getInstance().initGooglePay(getActivity(), new ArrayList<String>());
                try {
                    AnalyticsManager.sendEvent("支付_去广告_sdk尝试初始化", "{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                // The failure event is sent for every failed attempt, including those that trigger
                // a retry, with msg under the key exprame.
                AnalyticsManager.sendEvent("支付_去广告_sdk初始化失败", new JSONObject().put("exprame", msg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 支付结果回调(Constants resultCode, String ext_params, String order_id)
     * order_id : 订单编号
     * ext_params : 在支付时透传的参数
     * Constants : FL_PAYRESULT_SUCCESS 支付成功/FL_PAYRESULT_FAIL 支付失败
     * FL_PAYRESULT_CANCEL 支付取消/FL_PAYRESULT_WAITTING 正在等待支付结果
     */
    @Override
    public void onResult(Constants resultCode, String ext_params, String order_id) {
        try {
            AnalyticsManager.sendEvent("支付_去广告_支付回调", "{order_id:" + order_id + "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Emitted at the end for every result code. For WAITTING or an unlisted code it has no
        // CALL_BACK key, only ext_params and order_id.
        JSONObject callBackData = new JSONObject();
        try {
            if (Constants.FL_PAYRESULT_SUCCESS == resultCode) {
                Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                callBackData.put("CALL_BACK", "fl.adapter.payResultSuccess");

                JSONObject data = new JSONObject();
                JSONObject params = new JSONObject();

                // Only success also emits Event_Pay, with an order record in USD, amount 2.99 and
                // an empty params object.
                data.put("state", OrderState.ORDER_PAY_SUCCESS);
                data.put("orderId", order_id);
                data.put("currencyType", "USD");
                data.put("amount", "2.99");
                data.put("params", params);

                EventManager.emit(EventName.Event_Pay, data);
            } else if (Constants.FL_PAYRESULT_WAITTING == resultCode) {
                Toast.makeText(getContext(), "购买成功-正在处理订单" + order_id, Toast.LENGTH_SHORT).show();
            } else if (Constants.FL_PAYRESULT_CANCEL == resultCode) {
                Toast.makeText(getContext(), "支付取消", Toast.LENGTH_SHORT).show();
                callBackData.put("CALL_BACK", "fl.adapter.payResultCancel");
            } else if (Constants.FL_PAYRESULT_FAIL == resultCode) {
                Toast.makeText(getContext(), "支付失败-", Toast.LENGTH_SHORT).show();
                callBackData.put("CALL_BACK", "fl.adapter.payResultFail");
            }
            callBackData.put("ext_params", ext_params);
            callBackData.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when a JSONException cut the filling short, so listeners may receive a partial
        // object.
        EventManager.emit(EventName.Event_JS_CALL_BACK, callBackData);
    }

    @Override
    public void onToken(Purchase purchase) {
        Log.i(TAG, "onToken: " + purchase.getOrderId());
        try {
            // orderID holds the purchase token, not the order id. Both the token and the whole
            // Purchase string go to analytics.
            String orderID = purchase.getPurchaseToken();
            AnalyticsManager.sendEvent("支付_去广告_谷歌令牌数据", "{exprame:" + orderID + "}");
            AnalyticsManager.sendEvent("支付_去广告_谷歌令牌额外数据", "{exprame:" + purchase.toString() + "}");

            JSONObject callBackData = new JSONObject();
            callBackData.put("CALL_BACK", "fl.adapter.paySendFlMsg");
            // The Purchase string, not the game's own ext_params, is forwarded under ext_params
            // with CALL_BACK paySendFlMsg.
            callBackData.put("ext_params", purchase.toString());
            EventManager.emit(EventName.Event_JS_CALL_BACK, callBackData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
