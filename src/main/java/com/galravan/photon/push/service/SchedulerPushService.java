/*
 * Started-only service that reads a "data" string extra from each start intent and hands it to a
 * CommandTask run through TaskExecutor. Intents without data, or whose extras fail to load, are
 * ignored.
 */
package com.galravan.photon.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.util.TaskExecutor;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class SchedulerPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onBroadcastServiceIntent(intent);
        if (intent != null) {
            // Reading any extra unparcels the whole Bundle, so this class loader is needed for any
            // MoNotify objects in it.
            intent.setExtrasClassLoader(MoNotify.class.getClassLoader());
            String data = null;
            try {
                data = intent.getStringExtra("data");
            } catch (Exception e) {
                e.printStackTrace();
                return super.onStartCommand(intent, flags, startId);
            }
            if (data != null)
                try {
                    TaskExecutor.execute(new CommandTask(this, data));
                } catch (Throwable t) {
                    MDLog.printErrStackTrace("MoPush-Channel", t);
                }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
