package com.safedk.android.internal;

import android.app.Application;

/**
 * Stand-in for the SafeDK hook that runs before the Application's onCreate: does nothing.
 */
public class DexBridge {

    public static void appClassOnCreateBefore(Application application) {
    }
}
