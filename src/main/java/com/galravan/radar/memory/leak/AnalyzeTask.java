/*
 * Runs on the analyze thread once the remote analysis service connects. It wraps the binder as
 * ILeakAnalyzeInterface, sends the batch's reference keys and process name, and passes the
 * returned result key with the connection's reference map back to the owning LeakWatcher.
 */
package com.galravan.radar.memory.leak;

import android.os.IBinder;
import android.os.RemoteException;

import com.galravan.radar.core.ILeakAnalyzeInterface;
import com.galravan.radar.core.api.RadarLog;

public class AnalyzeTask implements Runnable {

    public final LeakWatcher.RemoteAnalyzeConnection connection;
    public final IBinder binder;

    public AnalyzeTask(LeakWatcher.RemoteAnalyzeConnection connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public void run() {
        ILeakAnalyzeInterface analyzer = ILeakAnalyzeInterface.Stub.asInterface(binder);
        String resKey = null;
        try {
            resKey = analyzer.analyzeLeak(connection.keyList(), connection.processName);
            connection.outer().handleAnalysisResult(resKey, connection.referenceMap);
        } catch (RemoteException e) {
            // On a RemoteException only a log is written, so handleAnalysisResult is never reached
            // for this batch.
            RadarLog.error(e);
        }
    }
}
