/*
 * Binder base whose asInterface turns an IBinder into a McsSdkService, returning null for a null
 * binder.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class AidlStubBinder extends Binder implements McsSdkService {
    public static McsSdkService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Callers in the same process get the local object; otherwise calls go through
        // McsSdkServiceProxy.
        IInterface iin = obj.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
        if (iin != null && (iin instanceof McsSdkService)) {
            return (McsSdkService) iin;
        }
        return new McsSdkServiceProxy(obj);
    }
}
