package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x script engine's bridge: runs no script, but logs each one and keeps
 * it, so a run can read what the game would have run.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
        scripts.add(script);
    }
}
