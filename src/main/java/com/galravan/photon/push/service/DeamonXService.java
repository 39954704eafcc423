/*
 * Runs as a started Android service that refuses binding. On creation it logs, registers a
 * ForegroundBroadcastReceiver for the local action "deamonxservice.foreground", then sends a local
 * "xservice.foreground" broadcast. onDestroy removes that registration.
 */
package com.galravan.photon.push.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galravan.mdlog.MDLog;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class DeamonXService extends Service {
    /**
     * Created once per service instance with this service passed in; the same object is both
     * registered and unregistered.
     */
    public BroadcastReceiver foregroundReceiver=new ForegroundBroadcastReceiver(this);
    public LocalBroadcastManager  broadcastManager;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MDLog.i("MoPush-","DeamonXService init");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered before the outgoing broadcast, so it is already listening for
        // any "deamonxservice.foreground" intent delivered after it.
        broadcastManager.registerReceiver(foregroundReceiver,new IntentFilter("deamonxservice.foreground"));
        broadcastManager.sendBroadcast(new Intent("xservice.foreground"));
    }
    @Override
    public void onDestroy() {
        broadcastManager.unregisterReceiver(foregroundReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes the start arguments to VdsAgent first, then returns the default Service result.
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }
}
