/*
 * Turns the binder from a push service connection into an IPushChannel, using the service object
 * directly when it lives in the same process and a PushChannelProxy otherwise.
 */
package com.galravan.photon.push.service;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteServiceStub {

    /**
     * Must match the descriptor the service registers under, or queryLocalInterface never finds
     * the local object.
     */
    private static final String DESCRIPTOR = "com.galravan.photon.push.service.IPushChannel";

    /** The service itself when it runs in this process, else a proxy over the binder. */
    public static IPushChannel asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Returns the local object only when the binder belongs to this process; a remote binder
        // gives null here.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IPushChannel) {
            return (IPushChannel) local;
        }
        return new PushChannelProxy(binder);
    }
}
