/*
 * Drives payment the way the game does. Each test starts the app, may log in through
 * AccountManager, and calls PayManager.pay or LFHelper.recharge. It then polls the scripts sent to
 * the game until a fl.adapter result call appears and checks that call's text. Each test gets its
 * own FLServer, and BillingClient's static answers are reset afterwards, so an outcome set by one
 * test does not carry into the next.
 */
package com.gallezo.framework.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belridor.flserver.FLServer;
import com.belridor.platformsdk.core.LFHelper;
import com.gallezo.framework.Account.AccountManager;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.AppTestBase;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.zombie.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pay through the game's calls, with the FL server stand-in on the setting's port and the billing
 * stand-in.
 */
public class PayManagerTest extends AppTestBase {
    private FLServer server;

    @Before
    public void startServer() throws Exception {
        // The server listens on the port of the fl_server_url resource and keeps the App_Id read
        // at this moment; a later change to App_Id does not reach it.
        String url = RuntimeEnvironment.getApplication().getString(R.string.fl_server_url);
        server = new FLServer(URI.create(url).getPort(), AppConfig.App_Id);
    }

    @After
    public void stopServer() {
        server.stop();
        // BillingClient keeps its setup code, next flow answer and owned purchases in static
        // fields, which the next test would otherwise inherit.
        BillingClient.reset();
    }

    /**
     * Idling the main looper after the login report lets the work the login posts run before a
     * test pays.
     */
    private void loggedIn() {
        start();
        AccountManager.onFLLoginSuccess("token-1", "u1");
        idleMain();
    }

    /**
     * Returns the first script sent so far that starts with the prefix. While none has been sent
     * it returns null, which is what the waitUntil conditions poll on.
     */
    private static String script(String prefix) {
        for (String s : scripts()) {
            if (s.startsWith(prefix)) return s;
        }
        return null;
    }

    @Test
    public void payBeforeLoginOnlyToasts() {
        start();
        PayManager.pay("noads", 299, "e");
        idleMain();
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
        // The toast follows the default locale: the default gives the English text and
        // Locale.CHINA gives the Chinese one. The finally block restores the old locale for later
        // tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            PayManager.pay("noads", 299, "e");
            idleMain();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("请先登录游戏", ShadowToast.getTextOfLatestToast());
        assertNull(LFHelper.getInstance().login_token);
    }

    @Test
    public void purchasedPaymentIsCheckedAndReported() throws Exception {
        List<JSONObject> pays = record(EventName.Event_Pay);
        loggedIn();
        // Without this, the billing flow answers USER_CANCELED; OK with PURCHASED makes it hand
        // back one purchased item.
        BillingClient.setNextPurchase(BillingClient.BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        PayManager.pay("noads", 299, "e");
        waitUntil(() -> script("fl.adapter.payResultSuccess") != null);
        JSONObject pay = pays.get(0);
        assertEquals(OrderState.ORDER_PAY_SUCCESS, pay.get("state"));
        // The order id is taken from the pay event, and the success script must report that same
        // id.
        String orderId = pay.getString("orderId");
        assertEquals("fl.adapter.payResultSuccess({\"ext_params\":\"Payment successful\",\"order_id\":\""
                + orderId + "\"})", script("fl.adapter.payResultSuccess"));
        // the Google purchase carries the FL order number
        assertTrue(script("fl.adapter.paySendFlMsg").contains(orderId + "|"));
    }

    @Test
    public void unpaidFlowEndsInCancel() {
        loggedIn();
        // No purchase outcome is set, so the flow ends in USER_CANCELED, and the game must report
        // cancel and never success.
        PayManager.pay("noads", 299, "e");
        waitUntil(() -> script("fl.adapter.payResultCancel") != null);
        assertNull(script("fl.adapter.payResultSuccess"));
    }

    @Test
    public void serverRefusalEndsInFail() {
        // The server was built in startServer with the previous App_Id, so it refuses the order.
        // With no order number there is no purchase to report, hence no paySendFlMsg.
        AppConfig.App_Id = "com.unknown.game";
        loggedIn();
        PayManager.pay("noads", 299, "e");
        waitUntil(() -> script("fl.adapter.payResultFail") != null);
        assertTrue(script("fl.adapter.payResultFail").contains("获取订单号服务端返回失败"));
        assertNull(script("fl.adapter.paySendFlMsg"));
    }

    @Test
    public void rechargeWithBlankAmountFails() {
        start();
        Map<String, String> map = new HashMap<>();
        map.put("product_id", "noads");
        // A one-space amount must be rejected even without a login; the fail script carries an
        // empty order_id.
        map.put("amount", " ");
        LFHelper.getInstance().recharge(map);
        idleMain();
        String text = RuntimeEnvironment.getApplication().getString(R.string.fl_recharge_params_error_blank);
        assertEquals("fl.adapter.payResultFail({\"ext_params\":\"" + text + "\",\"order_id\":\"\"})",
                script("fl.adapter.payResultFail"));
    }

    @Test
    public void initFailuresToastAndRetryWithinBudget() throws Exception {
        // An empty App_Id gives the parameters_missing toast at launch, and BILLING_UNAVAILABLE
        // (code 3) makes every billing setup fail.
        AppConfig.App_Id = "";
        BillingClient.setSetupResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        List<JSONObject> custom = record(EventName.Event_Custom);
        launch();
        assertEquals("SDK初始化失败:parameters_missing", ShadowToast.getTextOfLatestToast());
        idleMain();
        int retries = 0;
        int failures = 0;
        for (JSONObject event : custom) {
            assertTrue(!"支付_去广告_sdk初始化成功".equals(event.getString("eventName")));
            if ("支付_去广告_sdk尝试初始化".equals(event.getString("eventName"))) retries++;
            if ("支付_去广告_sdk初始化失败".equals(event.getString("eventName"))) {
                failures++;
                assertTrue(event.getJSONObject("params").getString("exprame")
                        .startsWith("连接谷歌服务失败:onSetupFail:code=3|"));
            }
        }
        // Two retries are counted. With the first attempt that makes three failures, each with
        // code=3 in exprame, and no success event may appear.
        assertEquals(2, retries);
        assertEquals(3, failures);
    }

    @Test
    public void deviceIdIsKept() {
        launch();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The id is first read while ANDROID_ID is "android-a". After ANDROID_ID changes, the same
        // 32-character id must come back, so the first id is kept rather than derived again.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "android-a");
        String id = LFHelper.getInstance().getDeviceId();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "android-b");
        assertEquals(id, LFHelper.getInstance().getDeviceId());
        assertEquals(32, id.length());
    }
}
