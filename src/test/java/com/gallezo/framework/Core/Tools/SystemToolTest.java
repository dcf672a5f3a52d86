/*
 * Exercises SystemTool against Robolectric's shadows: logging, toasts and dialogs, clipboard,
 * screen wake lock, vibration, runtime permissions, app info, the review flow and navigation to
 * other apps. Each test launches AppActivity and records Event_Custom. Navigation tests register
 * fake packages, then read the next started Intent. They also read the platform named in the last
 * click-through event, which tells whether the app, the store or the web was used.
 */
package com.gallezo.framework.Core.Tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Toast;

import com.gallezo.framework.AppConfig;
import com.gallezo.framework.AppTestBase;
import com.gallezo.framework.Core.AppActivity;
import com.gallezo.framework.Core.Event.EventName;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.List;

public class SystemToolTest extends AppTestBase {
    private AppActivity activity;
    private Context app;
    private List<JSONObject> events;

    @Before
    public void setUp() {
        activity = launch();
        app = activity.getApplication();
        events = record(EventName.Event_Custom);
    }

    @Test
    public void logToastAndDialog() {
        SystemTool.debugLog("hi");
        // debugLog writes under the tag Cocos log with the prefix Cocos debug log.
        assertEquals("Cocos debug log: hi", ShadowLog.getLogsForTag("Cocos log").get(0).msg);
        SystemTool.showToast("long", true);
        idleMain();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        // true selects LENGTH_LONG and false LENGTH_SHORT. The toast is posted to the main looper,
        // hence idleMain.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        SystemTool.showToast("short", false);
        idleMain();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        SystemTool.showDialog("T", "M", true, "OK", "No");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("T", shadowOf(d).getTitle().toString());
        assertEquals("M", shadowOf(d).getMessage().toString());
        assertEquals("OK", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        SystemTool.showDialog("T", "M", false, "OK", "No");
        d = ShadowAlertDialog.getLatestAlertDialog();
        // With false, the negative button is still built but hidden as GONE.
        assertEquals(android.view.View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void clipboardWakeLockAndVibrate() {
        SystemTool.onSetClipboardData("code1");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        SystemTool.onPhoneWakeLock();
        // The wake lock is the FLAG_KEEP_SCREEN_ON window flag on the activity.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemTool.onPhoneVibrate(300);
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void permissions() {
        String cam = Manifest.permission.CAMERA, mic = Manifest.permission.RECORD_AUDIO;
        assertFalse(SystemTool.checkPermission(cam));
        SystemTool.requestPermissions(cam);
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        // The single-string form asks for exactly that one permission.
        assertArrayEquals(new String[]{cam}, r.requestedPermissions);
        assertEquals(123, r.requestCode);

        shadowOf(activity.getApplication()).grantPermissions(cam);
        assertTrue(SystemTool.checkPermission(cam));
        SystemTool.requestPermissions(mic);
        // A granted permission is skipped, so the last request is still the microphone one.
        SystemTool.requestPermissions(cam); // granted: not asked again
        assertArrayEquals(new String[]{mic}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        SystemTool.requestPermissions(new String[]{cam, mic});
        // The array form passes both entries, including the already granted camera.
        assertArrayEquals(new String[]{cam, mic}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void appInfoAndMd5() {
        assertEquals("com.gallezo.zombie", SystemTool.getAppProcessName());
        assertEquals(1, SystemTool.versionCode());
        assertEquals("1.0", SystemTool.versionName());
        // md5 returns 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SystemTool.md5("abc"));
    }

    @Test
    public void reviewFlowRunsToItsEnd() {
        SystemTool.appInEvaluate();
        idleMain();
        // The review flow finishes in the test and logs Successful under the tag review.
        assertEquals("Successful", ShadowLog.getLogsForTag("review").get(0).msg);
    }

    /**
     * Registers a MAIN/LAUNCHER activity, so the package counts as installed and launchable.
     */
    private void install(String pkg) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
    }

    /**
     * Registers a VIEW handler for http and https, so a web Intent resolves.
     */
    private void installBrowser() throws Exception {
        ComponentName cn = new ComponentName("web.browser", "web.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("http");
        f.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
    }

    /**
     * Takes the next Intent started from the application; it is null when nothing was started.
     */
    private Intent started() {
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    /**
     * Checks that the last custom event is the click-through one and returns its platform field.
     */
    private String platform() throws JSONException {
        JSONObject e = events.get(events.size() - 1);
        assertEquals("卖量_点击跳转", e.getString("eventName"));
        return e.getJSONObject("params").getString("platform");
    }

    @Test
    public void navigateToInstalledApp() throws Exception {
        install("com.other.game");
        SystemTool.navigateToApp("com.other.game", "{}", 0);
        Intent i = started();
        assertEquals("com.other.game", i.getComponent().getPackageName());
        // An installed target is opened directly and receives AppConfig.launchParams as an extra.
        assertEquals(AppConfig.launchParams, i.getStringExtra("launchParams"));
        assertEquals("APP", platform());
    }

    @Test
    public void navigateThroughStore() throws Exception {
        install("com.android.vending");
        SystemTool.navigateToApp("com.x", "{\"tenjinJumpUrl\":\"http://127.0.0.1:1/t?\"}", 1);
        Intent i = started();
        assertEquals("com.android.vending", i.getPackage());
        // The target is not installed and the store is present, so with 1 the store package gets a
        // market details URI.
        assertEquals("market://details?id=com.x&89", i.getDataString());
        assertEquals("Google Play", platform());
        SystemTool.navigateToDevAppList("dev1");
        // The developer list also goes through the store, as a market search by publisher.
        assertEquals("market://search?q=pub:dev1", started().getDataString());
    }

    @Test
    public void navigateThroughWebWithoutStore() throws Exception {
        installBrowser();
        DeviceData.GAID = "g1";
        SystemTool.navigateToApp("com.x", "{\"tenjinJumpUrl\":\"http://127.0.0.1:1/t?\"}", 1);
        // Without the store, tenjinJumpUrl is opened with advertising_id set to the GAID and
        // site_id set to this package plus .home.
        assertEquals("http://127.0.0.1:1/t?advertising_id=g1&site_id=com.gallezo.zombie.home", started().getDataString());
        assertEquals("Google Play Web", platform());
        SystemTool.navigateToDevAppList("dev1");
        // Without the store, the developer list opens the Play website search.
        assertEquals("https://play.google.com/store/search?q=pub:dev1", started().getDataString());
    }

    @Test
    public void navigateOpensNothingWhenAskedNotOrWithoutJumpUrl() throws Exception {
        SystemTool.navigateToApp("com.x", "{}", 0);
        install("com.android.vending");
        // With 1 and no tenjinJumpUrl, the missing key throws even though the store is installed.
        // Neither this call nor the one with 0 starts an activity or records an event.
        assertThrows(JSONException.class, () -> SystemTool.navigateToApp("com.x", "{}", 1));
        assertNull(started());
        assertTrue(events.isEmpty());
    }
}
