/*
 * recharge and checkToken both start from the same base parameters (app id, login token, user and
 * product) and add their own fields. Both then go through request(), which signs the parameters
 * and sends an HTTP GET. It reports a RequestResult together with the response text, or the
 * exception text when the call throws.
 */
package com.belridor.platformsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.belridor.platformsdk.billing.OrderInfo;
import com.belridor.platformsdk.common.RequestResult;
import com.belridor.platformsdk.core.LFHelper;
import com.belridor.platformsdk.utils.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * FL平台服务端接口：下单、谷歌支付token验证。
 * 请求在子线程执行，结果在主线程回调。服务端地址为字符串资源 fl_server_url。
 */
public class FLService {

    public interface RequestCallback {
        void onResult(RequestResult code, String result);
    }

    /**
     * 向服务端申请订单编号
     */
    public void recharge(RequestCallback callback, OrderInfo orderInfo) {
        Map<String, String> params = baseParams(orderInfo);
        // String.valueOf(float) gives the amount text: 0.99f becomes "0.99" and 6f becomes "6.0".
        params.put("amount", String.valueOf(orderInfo.getAmount()));
        params.put("ext_params", orderInfo.getExt_params());
        request("recharge", params, callback);
    }

    /**
     * 服务端验证谷歌支付token
     */
    public void rechargeCheckToken(RequestCallback callback, OrderInfo orderInfo, String purchaseToken) {
        Map<String, String> params = baseParams(orderInfo);
        params.put("order_id", orderInfo.getOrderId());
        params.put("purchase_token", purchaseToken);
        request("checkToken", params, callback);
    }

    /** 值为 null 时按 "null" 签名和发送(Util.generateSignString / generateGetString) */
    private Map<String, String> baseParams(OrderInfo orderInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", LFHelper.getInstance().getAppid());
        params.put("login_token", LFHelper.getInstance().login_token);
        params.put("user_id", orderInfo.getUserId());
        params.put("product_id", orderInfo.getProductId());
        return params;
    }

    private void request(String path, Map<String, String> params, RequestCallback callback) {
        // The signature is computed before "sign" is added, so it covers only the other
        // parameters; it is then sent in the query alongside them.
        params.put("sign", Util.sign(params));
        String url = Util.getText("fl_server_url") + path + "?" + Util.generateGetString(params);
        // The Handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread called recharge.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Starts as failure; only a 200 status whose JSON body has code 0 turns it into
            // success.
            RequestResult code = RequestResult.FL_ACTION_RET_RECHARGE_FAIL;
            String body;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                int status = conn.getResponseCode();
                // Statuses of 400 and above carry their body on the error stream; getErrorStream
                // can return null, and the loop's null check covers that.
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                conn.disconnect();
                body = out.toString(StandardCharsets.UTF_8.name());
                // 服务端 code 为 0 表示成功
                if (status == 200 && new JSONObject(body).optInt("code", -1) == 0) {
                    code = RequestResult.FL_ACTION_RET_RECHARGE_SUCCESS;
                }
            } catch (Exception e) {
                Util.logE("FLService " + path + " 请求失败", e);
                body = String.valueOf(e);
            }
            Util.logD("FLService " + path + ": " + body);
            // Effectively final copies: code and body are reassigned above, and the posted lambda
            // can capture only final values.
            RequestResult result = code;
            String text = body;
            main.post(() -> callback.onResult(result, text));
        }).start();
    }
}
