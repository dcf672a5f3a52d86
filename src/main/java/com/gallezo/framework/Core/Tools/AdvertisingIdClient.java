/*
 * Binds to the Google Play services advertising-ID service and asks it for the ID over a raw
 * Binder transaction, with no client library. The calling thread waits up to 10 seconds on a latch
 * that the connection callback releases. It then sends the request, reads the reply string and
 * unbinds.
 */
package com.gallezo.framework.Core.Tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the advertising ID from Google Play services' advertising-ID service through a bound
 * service. It blocks until the service answers, so it must run off the main thread (the
 * connection is delivered there).
 */
public class AdvertisingIdClient {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int GET_ID = IBinder.FIRST_CALL_TRANSACTION;

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Throws at once instead of waiting out the 10-second timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        Connection connection = new Connection();
        Intent intent = new Intent(ACTION).setPackage(GMS_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services advertising-ID service not found");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            if (!connection.connected.await(10, TimeUnit.SECONDS)) {
                throw new TimeoutException("Google Play services advertising-ID service did not connect");
            }
            // Guards against a null binder delivered to onServiceConnected.
            if (connection.binder == null) {
                throw new IOException("Google Play services advertising-ID service not found");
            }
            // The interface token must match the descriptor the service checks, or the service
            // rejects the call.
            data.writeInterfaceToken(DESCRIPTOR);
            connection.binder.transact(GET_ID, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the ID string is
            // read.
            reply.readException();
            return new AdInfo(reply.readString());
        } finally {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }

    private static final class Connection implements ServiceConnection {
        final CountDownLatch connected = new CountDownLatch(1);
        volatile IBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            // binder is written before the latch opens, so the waiting thread sees it once await
            // returns.
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
