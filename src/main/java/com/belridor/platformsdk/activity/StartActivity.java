package com.belridor.platformsdk.activity;

import android.app.Activity;

/**
 * 登录界面入口(LFHelper.openLogin)
 */
public class StartActivity extends Activity {
}
