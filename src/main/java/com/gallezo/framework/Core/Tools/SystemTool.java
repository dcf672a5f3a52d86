/*
 * Static helpers that connect the game layer to Android: logging, toasts and dialogs, the
 * clipboard, keeping the screen on, vibration, runtime permissions, app name and version, MD5
 * hashing, the Play in-app review, and jumps to other apps or to the store. They reach the system
 * through the inherited getContext and getActivity. UI work is posted to the main thread so
 * callers on any thread can use it. navigateToApp opens an installed app first, otherwise falls
 * back to the Play Store or a browser, and records an analytics event for the branch taken. Every
 * launch in this class goes through startActivity, which ignores a null intent.
 */
package com.gallezo.framework.Core.Tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.gallezo.framework.AppConfig;
import com.gallezo.framework.DataAnalytics.AnalyticsManager;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemTool extends ToolBase {
    public static void debugLog(final String logs) {
        Log.d("Cocos log", "Cocos debug log: " + logs);
    }

    /**
     * isShow picks the duration: true gives a long toast, false a short one. Posting to the main
     * looper lets this be called from a non-UI thread.
     */
    public static void showToast(final String text, final boolean isShow){
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(),text,isShow?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show());
    }

    public static void showDialog(String title,String message,boolean isCancel,String confirm,String cancel){
        // Built on the UI thread. Both buttons only dismiss the dialog, and the cancel button is
        // added only when isCancel is true.
        getActivity().runOnUiThread(() -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirm, (dialog, which) -> dialog.dismiss());
            if (isCancel){
                builder.setNegativeButton(cancel, (dialog, which) -> dialog.dismiss());

            }
            builder.create().show();
        });
    }


    /**
     * 复制文字到剪切板
     * @param data
     */
    public static void onSetClipboardData(String data) {
        Log.d("ContentValues", "复制'"+data+"'到剪切板");
        ClipboardManager cmb = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData，对应的value就是要复制的字符串
        ClipData mClipData = ClipData.newPlainText("Label", data);
        // 将ClipData内容放到系统剪贴板里。
        cmb.setPrimaryClip(mClipData);
    }

    /**
     * The flag keeps the screen on while this activity's window is shown, and nothing in this
     * class clears it.
     */
    public static void onPhoneWakeLock() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SuppressLint("MissingPermission")
    public static void onPhoneVibrate(int t) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // t is a duration in milliseconds and is widened to the long that vibrate takes.
        vibrator.vibrate(t);
    }

    public static void requestPermissions(String permission) {
        //android6以后才涉及到动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        //如果已经有权限
        if(checkPermission(permission)) {

            return;
        }

        String[] permissions = { permission };
        // Results arrive in the activity's permission-result callback with request code 123. Both
        // overloads use the same code, so the callback cannot tell them apart by it.
        getActivity().requestPermissions(permissions, 123);
    }

    /** 请求的是一组权限组
     * @param permissions 权限组*/
    public static void requestPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Unlike the single-permission overload, this asks for every entry without first checking
        // which ones are already granted.
        getActivity().requestPermissions(permissions, 123);
    }

    /** 验证是否具有权限
     * @param permission 权限
     * @return 是否获取了权限*/
    public static boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 every manifest permission is granted at install.
            return true;
        }

        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Finds this process's name by matching its pid among the running app processes, and returns
     * "" when no entry matches.
     */
    public static String getAppProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    /**
     * Returns 0 when the package lookup fails, so a caller cannot tell that case from a real
     * version code.
     */
    public static int versionCode() {
        PackageManager manager = getContext().getPackageManager();
        int version_code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            version_code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_code;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String versionName() {
        PackageManager manager = getContext().getPackageManager();
        String version_name = "";
        try {
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            version_name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_name;
    }

    /**
     * Hashes the UTF-8 bytes of the input and returns 32 lowercase hex characters, two for each of
     * the 16 digest bytes.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so without this padding a byte of 0x05 would give
            // "5" instead of "05" and shorten the result.
            if ((b & 0xFF) < 0x10) hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Asks Play for review info, and only on success launches the review flow over the current
     * activity. The completion log fires whether or not the user left a review.
     */
    public static void appInEvaluate(){
        ReviewManager manager = ReviewManagerFactory.create(getContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished.
                    Log.e("review","Successful");
                });
            } else {
                Log.e("review","Connection failed");
            }
        });
    }

    /**
     * params must be a JSON object string, and on the store or browser paths it must contain
     * tenjinJumpUrl; otherwise a JSONException is thrown. The object, with the target package
     * added, is also sent as the analytics payload.
     */
    public static void navigateToApp(String packageName, String params, int openStoreWhenNoInstallApp) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        jsonObject.put("game", packageName);
        // 尝试直接打开已安装的应用
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            jsonObject.put("platform", "APP");
            AnalyticsManager.sendEvent("卖量_点击跳转", jsonObject);
            // The installed app receives AppConfig.launchParams as the extra named launchParams.
            intent.putExtra("launchParams", AppConfig.launchParams);
            startActivity(getContext(), intent);
            return;
        }

        // A value of 0 means a missing app leads to nothing: no store jump and no analytics event.
        if (openStoreWhenNoInstallApp == 0) { return; }

        // 尝试打开Google商店应用
        Intent market = getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
        Intent openurl = new Intent(Intent.ACTION_VIEW);
        openurl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Query text is appended directly to tenjinJumpUrl, so that value must end where a
        // parameter can follow, for example with "?". DeviceData.GAID is still "" if the
        // advertising ID was not fetched.
        String url = jsonObject.getString("tenjinJumpUrl") + "advertising_id=" + DeviceData.GAID + "&site_id=" + getContext().getPackageName() + ".home";

        if (market != null) {
            // Google应用市场存在
            Log.i("ContentValues", "Google商店已存在，跳转应用详情");
            openurl.setPackage("com.android.vending");
            String marketUrl = "market://details?id=" + packageName + "&89";
            openurl.setData(Uri.parse(marketUrl));
            jsonObject.put("platform", "Google Play");
            AnalyticsManager.sendEvent("卖量_点击跳转", jsonObject);

            // The tracking request runs on its own thread so the network call does not block the
            // store launch that follows.
            new Thread() {
                @Override
                public void run() {
                    networkRequest(url + "&redirect=false");
                }
            }.start();

            startActivity(getContext(), openurl);
        } else {
            // 没有Google应用市场，通过浏览器打开
            Log.i("ContentValues", "navigateToApp: 没有应用市场，通过浏览器跳转到Google Play");

            // Without the store app, the tracking URL itself is opened in a browser, but only if
            // some activity can handle it. Otherwise nothing happens and no event is sent.
            openurl.setData(Uri.parse(url));
            if (openurl.resolveActivity(getContext().getPackageManager()) != null) {
                jsonObject.put("platform", "Google Play Web");
                AnalyticsManager.sendEvent("卖量_点击跳转", jsonObject);
                startActivity(getContext(), openurl);
            }
        }
    }

    /**
     * Opens the publisher search for devId in the Play Store app when it is present, and otherwise
     * the matching web page.
     */
    public static void navigateToDevAppList(String devId) {
        Intent market = getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
        Intent openurl = new Intent(Intent.ACTION_VIEW);
        openurl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (market != null) {
            // Google应用市场存在
            Log.i("ContentValues", "Google商店已存在，跳转开发者应用列表");
            openurl.setPackage("com.android.vending");
            String marketUrl = "market://search?q=pub:" + devId;
            openurl.setData(Uri.parse(marketUrl));
            startActivity(getContext(), openurl);
        } else {
            // 没有Google应用市场，通过浏览器打开
            Log.i("ContentValues", "navigateToApp: 没有应用市场，通过浏览器跳转到Google Play");
            // The web page of the same publisher search as the store branch.
            String url = "https://play.google.com/store/search?q=pub:" + devId;
            openurl.setData(Uri.parse(url));
            if (openurl.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(getContext(), openurl);
            }
        }

    }

    //使用 Http Get 向服务器请求数据
    private static void networkRequest(String strUrlPath) {
        try {
            URL url = new URL(strUrlPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();//URL连接，用来向服务器请求数据
            connection.setConnectTimeout(3000);//设置连接超时3秒
            connection.setReadTimeout(3000);//设置读取超时3秒
            connection.setRequestMethod("GET");//使用GET方式
            connection.setDoInput(true);//使用输入流，默认为“true”
            connection.setDoOutput(false);//不使用输出流，默认为“false”
            connection.connect();//建立连接

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK){
                throw new IOException("HTTP error code" + responseCode);
            }
            InputStream inputStream = connection.getInputStream();
            String getData = getStringByStream(inputStream);
            if (getData == null) {
                Log.d("Fail","失败了");
            } else {
                Log.d("succuss","成功了 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //利用输入流，通过流信息获取服务器返回的数据
    private static String getStringByStream(InputStream inputStream) {
        try {
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            char[] rawBuffer = new char[512];
            StringBuffer buffer = new StringBuffer();
            int readLength = -1;
            while ((readLength = reader.read(rawBuffer)) != -1) {
                buffer.append(rawBuffer, 0, readLength);
            }
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the call before the null check, so a null intent is logged but never started.
     */
    public static void startActivity(Context context,Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }
}
