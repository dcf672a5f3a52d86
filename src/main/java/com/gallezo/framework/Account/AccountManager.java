/*
 * Reports sign-in outcomes to the game's script layer through EventManager. The singleton's
 * constructor registers a listener for ACTIVITY_ON_RESULT and builds a Google sign-in client that
 * asks for an ID token. Results with request code 1000 become a Google account ID, reported by
 * onLoginSuccess, or an error, reported by onLoginFail. Device login reports DeviceData.USER_ID
 * directly, and sign-out reports through onSignOutSuccess. Each report is a JSONObject whose
 * CALL_BACK key names a script function, emitted as Event_JS_CALL_BACK for BaseApplication to
 * evaluate. onFLLoginSuccess instead stores its token and ID in AppConfig and emits Event_Login.
 */
package com.gallezo.framework.Account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.Core.Event.EventFunction;
import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;
import com.gallezo.framework.Core.Tools.DeviceData;
import com.gallezo.framework.Core.Tools.ToolBase;
import com.gallezo.framework.DataAnalytics.AnalyticsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager extends ToolBase {
    /**
     * Built lazily by ins(); every static entry point goes through it, so the constructor's
     * listener registration happens once per instance.
     */
    private static AccountManager _ins;
    private FirebaseAnalytics mFireBaseAnalytics;
    /**
     * Initialising TAG calls ins(), so the singleton and its sign-in client are built when the
     * class is first initialised.
     */
    private static String TAG = ins().getClass().getSimpleName();
    /**
     * Static but assigned by the constructor; singOut depends on that construction having run.
     */
    @SuppressLint("StaticFieldLeak")
    private static GoogleSignInClient mGoogleSignInClient;

    public static AccountManager ins(){
        if (_ins == null){
            _ins = new AccountManager();
        }
        return _ins;
    }

    private AccountManager() {
        // Field initialisers run before this constructor body, so onActivityResult is already
        // non-null when it is registered here.
        EventManager.on(EventName.ACTIVITY_ON_RESULT,onActivityResult);
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // DEFAULT_SIGN_IN plus requestIdToken makes the returned account carry an ID token for
        // AppConfig.GoogleClient_id, the form fireBaseAuthWithGoogle expects.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppConfig.GoogleClient_id).build();
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);
    }

    /**
     * 以裝置用戶ID登入
     */
    public static void login(){
        // No network step: the device ID is the uid, so the script receives
        // fl.adapter.onLoginSuccess with that ID at once.
        ins().onLoginSuccess(DeviceData.USER_ID);
    }

    /**
     * FL登入成功
     * @param loginToken 登入令牌
     * @param fl_user_id FL用戶ID
     */
    public static void onFLLoginSuccess(String loginToken,String fl_user_id){
        // Stored before the emit so Event_Login listeners can already read the new token and ID
        // from AppConfig.
        AppConfig.LoginToken = loginToken;
        AppConfig.fl_user_id = fl_user_id;

        JSONObject message = new JSONObject();
        try {
            message.put("profileID", fl_user_id);
            message.put("type", "fl");
            // The name is set to the same ID as profileID.
            message.put("name", fl_user_id);
        } catch (JSONException e) {
            // A failed put is only printed; the event is still emitted with whatever keys were
            // added.
            e.printStackTrace();
        }
        EventManager.emit(EventName.Event_Login,message);
    }

    /**
     * 登出
     */
    public static void singOut(){
        // The listener runs on completion whether or not the task succeeded, so the script is
        // always told sign-out succeeded; binding it to the activity ties the callback to that
        // activity's lifecycle.
        mGoogleSignInClient.signOut().addOnCompleteListener(getActivity(), task -> onSignOutSuccess());
    }

    /**
     * Google登入ID驗證
     * @param idToken 登入時傳來的ID令牌
     */
    private void fireBaseAuthWithGoogle(String idToken){
        // Only the ID token is passed; the access token argument is null.
        AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(idToken,null);
        mAuth.signInWithCredential(firebaseCredential).addOnCompleteListener(getActivity(),task -> {
            // A successful sign-in with a current user emits nothing here; only the two failure
            // cases reach the script.
            if (task.isSuccessful()) {
                if (mAuth.getCurrentUser() == null) {
                    onLoginFail("用户不存在");
                }
            } else {
                onLoginFail("登入ID验证失败");
            }
        });
    }

    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    private EventFunction onActivityResult = (eventName, message) -> {
        Log.d("AccountManager","login====111111");
        // A missing requestCode or resultCode throws JSONException out of this listener, and
        // EventManager.emit prints it.
        int requestCode = message.getInt("requestCode");
        message.getInt("resultCode");
        Intent data = (Intent) message.get("data");
        // Sent for every activity result, before the request code is checked.
        AnalyticsManager.sendEvent("支付_去广告_谷歌ID获取", "{}");
        // Results with any other request code stop after the analytics event.
        if (requestCode == 1000){
            // Google登入結果
            AnalyticsManager.sendEvent("GoogleSignInAccount_signIn", "{}");
            // The returned task is already complete, so getResult either yields the account or
            // throws ApiException on failure.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // 取得帳號並回傳帳號ID
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The Google account ID becomes the uid; the success analytics event is sent only
                // after the script callback is emitted.
                onLoginSuccess(account.getId());
                AnalyticsManager.sendEvent("支付_去广告_谷歌ID获取成功", "{}");
            } catch (ApiException e) {
                // 登入失敗
                onLoginFail("登入异常");
                try {
                    // The failure event carries the exception message under "result".
                    AnalyticsManager.sendEvent("支付_去广告_谷歌ID获取失败", new JSONObject().put("result", e.getMessage()));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    };

    /**
     * 登入失敗
     * @param msg 失敗訊息
     */
    private void onLoginFail(String msg) {
        // With msg "登入异常", JsCallBack turns this into the script
        // fl.adapter.onLoginFail({"msg":"登入异常"}).
        JSONObject message = new JSONObject();
        try {
            message.put("CALL_BACK", "fl.adapter.onLoginFail");
            message.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventManager.emit(EventName.Event_JS_CALL_BACK, message);
    }

    /**
     * 登入成功
     * @param uid 用戶ID回傳
     */
    private void onLoginSuccess(String uid) {
        Log.d("AccountManager","login====44444");
        // For uid "abc" the script becomes fl.adapter.onLoginSuccess({"uid":"abc"}).
        JSONObject message = new JSONObject();
        try {
            Log.d("AccountManager","login====55555");
            message.put("CALL_BACK", "fl.adapter.onLoginSuccess");
            message.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("AccountManager","login====66666");
        EventManager.emit(EventName.Event_JS_CALL_BACK, message);
    }

    /**
     * 登出成功
     */
    private static void onSignOutSuccess() {
        // Static so singOut's static completion listener can call it; the message holds only
        // CALL_BACK, so the script receives an empty object.
        JSONObject message = new JSONObject();
        try {
            message.put("CALL_BACK", "fl.adapter.onSignOutSuccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventManager.emit(EventName.Event_JS_CALL_BACK, message);

    }
}
