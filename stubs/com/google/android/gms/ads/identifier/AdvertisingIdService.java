package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-ID service (a part of the device): the Binder
 * that a bind to com.google.android.gms.ads.identifier.service.START hands back. It answers the
 * device's advertising ID, made once per instance, on the get-ID transaction.
 */
public class AdvertisingIdService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public final String id = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
