package com.gallezo.framework.Core.Tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.gallezo.framework.Core.BaseApplication;

/**
 * Base of the tool classes: the application and the tracked activity.
 */
public class ToolBase {

    public static Context getContext() {
        return BaseApplication.application;
    }

    public static Activity getActivity() {
        return BaseApplication.activity;
    }

    public static Application getApplication() {
        return BaseApplication.application;
    }
}
