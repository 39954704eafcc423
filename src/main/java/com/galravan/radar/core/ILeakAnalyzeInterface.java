/*
 * Defines a Binder interface with a single call, analyzeLeak, which sends a list of trace strings
 * and a report name to another process and returns a result string. Stub is the receiving side:
 * onTransact unpacks the parcel and calls the analyzeLeak that a subclass supplies. Proxy2 is the
 * calling side: it writes the same fields in the same order and reads the reply. Both sides share
 * DESCRIPTOR and TRANSACTION_analyzeLeak, so the layout must change on both sides together.
 */
package com.galravan.radar.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ILeakAnalyzeInterface extends IInterface {

    // Binder implementation
    public static abstract class Stub extends Binder implements ILeakAnalyzeInterface {
        private static final String DESCRIPTOR = "com.galravan.radar.core.ILeakAnalyzeInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the Stub itself when the binder lives in this
         * process, so no parceling happens. Otherwise returns a Proxy2 that forwards calls over
         * the binder.
         */
        public static ILeakAnalyzeInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILeakAnalyzeInterface))) {
                return ((ILeakAnalyzeInterface) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard interface query with DESCRIPTOR, so a caller can check
                // which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_analyzeLeak: {
                    // Rejects a parcel whose token differs from DESCRIPTOR. The reads below follow
                    // Proxy2's write order: token, then the string list, then the report name.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> traces = data.createStringArrayList();
                    String reportName = data.readString();
                    String analyzeResult = this.analyzeLeak(traces, reportName);
                    // The reply puts a no-exception header before the result string, matching
                    // readException and then readString in Proxy2.
                    reply.writeNoException();
                    reply.writeString(analyzeResult);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy2 implements ILeakAnalyzeInterface {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String analyzeLeak(List<String> traces, String reportName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(traces);
                    data.writeString(reportName);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_analyzeLeak, data, reply, 0);
                    // Rethrows any exception the remote side recorded, before the result is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        static final int TRANSACTION_analyzeLeak = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public abstract String analyzeLeak(List<String> pathStringList, String reportName)
            throws RemoteException;
}
