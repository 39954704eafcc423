/*
 * Client-side Binder proxy for IPushChannel that sends a Bundle and a string in one synchronous
 * transaction and reads back an optional Bundle. The order of writes and reads must match the
 * remote stub exactly.
 */
package com.galravan.photon.push.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PushChannelProxy implements IPushChannel {
    public IBinder ibinder;

    public PushChannelProxy(IBinder iBinder) {
        ibinder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return ibinder;
    }

    private static final String iface = "com.galravan.photon.push.service.IPushChannel";
    private static final int CODE = IBinder.FIRST_CALL_TRANSACTION;

    @Override
    public final Bundle sendCommand(Bundle bd, String msg) throws RemoteException {
        Parcel rquest = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token lets the receiving side check that the call targets this interface.
            rquest.writeInterfaceToken(iface);
            if (bd != null) {
                // A leading 1 or 0 tells the other side whether a Bundle follows, so null can be
                // sent.
                rquest.writeInt(1);
                bd.writeToParcel(rquest, 0);
            } else {
                rquest.writeInt(0);
            }
            rquest.writeString(msg);
            // Flags 0 makes the call block until the remote side has written its reply.
            asBinder().transact(CODE, rquest, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the result is
            // read.
            reply.readException();
            Bundle ret = null;
            if (reply.readInt() != 0) {
                ret = Bundle.CREATOR.createFromParcel(reply);
            }
            return ret;
        } finally {
            // Both parcels are returned to the pool even when the transaction throws.
            reply.recycle();
            rquest.recycle();
        }
    }


}
