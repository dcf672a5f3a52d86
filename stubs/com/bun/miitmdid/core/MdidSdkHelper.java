package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK (a part of the device's system on Chinese phones): InitSdk calls
 * back at once with a supplier of the device's OAID, made once per process.
 */
public class MdidSdkHelper {
    public static final String DEVICE_OAID = UUID.randomUUID().toString();

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, () -> DEVICE_OAID);
    }
}
