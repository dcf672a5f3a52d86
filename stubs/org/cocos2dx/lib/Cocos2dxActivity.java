package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's activity: a plain Activity. The engine's GL thread is
 * stood in for by the main looper.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
