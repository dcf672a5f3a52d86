/*
 * Tests the account flows in AccountManager: device login, the token login, sign-out and the
 * sign-in activity result. Before each test, Google Play is switched off, the app is launched and
 * given AppInit, and the script list is emptied. Assertions therefore see only the scripts the
 * test itself caused. The signed-in Google account is cleared after every test.
 */
package com.gallezo.framework.Account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallezo.framework.AppConfig;
import com.gallezo.framework.AppTestBase;
import com.gallezo.framework.Core.AppActivity;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.DeviceData;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class AccountManagerTest extends AppTestBase {
    private AppActivity activity;

    @Before
    public void setUp() {
        // This is set before start(), so launch and AppInit both run with Google Play off.
        AppConfig.isGooglePlay = false;
        activity = start();
        idleMain();
        // AppInit can post scripts of its own, and clearing them here keeps the later contains and
        // anyMatch checks tied to this test's calls.
        scripts().clear();
    }

    @After
    public void signOut() {
        // GoogleSignIn holds the account statically, and resetStatics in the base class does not
        // touch it, so it is cleared here.
        GoogleSignIn.setSignedInAccount(null);
    }

    @Test
    public void deviceLoginAnswersUserId() {
        AccountManager.login();
        idleMain();
        // With Google Play off, login answers with the device USER_ID as uid.
        assertTrue(scripts().contains("fl.adapter.onLoginSuccess({\"uid\":\"" + DeviceData.USER_ID + "\"})"));
    }

    @Test
    public void flLoginStoresTokenAndEmitsLogin() throws Exception {
        // Recording starts before the call, so the Event_Login message is entry 0.
        List<JSONObject> logins = record(EventName.Event_Login);
        AccountManager.onFLLoginSuccess("tok-1", "fl-9");
        assertEquals("tok-1", AppConfig.LoginToken);
        assertEquals("fl-9", AppConfig.fl_user_id);
        assertEquals("fl-9", logins.get(0).getString("profileID"));
        assertEquals("fl", logins.get(0).getString("type"));
    }

    @Test
    public void singOutReportsSuccess() {
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount("g-7"));
        AccountManager.singOut();
        idleMain();
        assertTrue(scripts().contains("fl.adapter.onSignOutSuccess({})"));
    }

    @Test
    public void signInResultOnlyForCode1000() throws Exception {
        List<JSONObject> custom = record(EventName.Event_Custom);
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount("g-7"));
        // Request code 1001 must yield no onLogin script even while an account is signed in. Code
        // 1000 then answers with the account id g-7.
        result(1001);
        assertFalse(scripts().stream().anyMatch(s -> s.startsWith("fl.adapter.onLogin")));
        result(1000);
        assertTrue(scripts().contains("fl.adapter.onLoginSuccess({\"uid\":\"g-7\"})"));
        // With no account signed in, a 1000 result sends the fail script and an Event_Custom whose
        // params.result holds the failure text.
        GoogleSignIn.setSignedInAccount(null);
        result(1000);
        assertTrue(scripts().contains("fl.adapter.onLoginFail({\"msg\":\"登入异常\"})"));
        JSONObject failure = custom.get(custom.size() - 1);
        assertEquals("支付_去广告_谷歌ID获取失败", failure.getString("eventName"));
        assertEquals("4: no account signed in", failure.getJSONObject("params").getString("result"));
    }

    /**
     * Acts as the sign-in screen returning: it starts an activity for the code, feeds back
     * RESULT_OK with an empty Intent, then idles the main looper so posted scripts land. The
     * action includes the code, so each call uses its own Intent.
     */
    private void result(int requestCode) {
        Intent signIn = new Intent("signIn" + requestCode);
        activity.startActivityForResult(signIn, requestCode);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        idleMain();
    }
}
