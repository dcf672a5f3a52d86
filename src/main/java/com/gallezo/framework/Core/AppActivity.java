/*
 * Records itself in BaseApplication when created and rebroadcasts activity results as
 * ACTIVITY_ON_RESULT events.
 */
package com.gallezo.framework.Core;

import android.content.Intent;
import android.os.Bundle;

import com.gallezo.framework.Core.Event.EventManager;
import com.gallezo.framework.Core.Event.EventName;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: the game's Cocos activity.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored after super.onCreate, so readers of BaseApplication.cocos2dxActivity get it only
        // once Cocos setup has run.
        BaseApplication.cocos2dxActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            JSONObject message = new JSONObject();
            message.put("requestCode", requestCode);
            message.put("resultCode", resultCode);
            // The Intent itself is stored, not converted to JSON. A null data removes the key, so
            // listeners see no "data" entry when no Intent came back.
            message.put("data", data);
            EventManager.emit(EventName.ACTIVITY_ON_RESULT, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
