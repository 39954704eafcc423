/*
 * Bridges the bind callbacks of the remote push service to a ChannelCallback. On connect, the
 * binder is turned into an IPushChannel and wrapped in a ServiceActionExecutor, which the listener
 * then uses to send actions. On disconnect, only the listener is told. The stored channel is not
 * read by this class.
 */
package com.galravan.photon.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.channel.ActionExecutor;
import com.galravan.photon.push.channel.ChannelCallback;
import com.galravan.photon.push.service.IPushChannel;
import com.galravan.photon.push.service.RemoteServiceStub;

/**
 * 与远程Service的连接
 */
public final class PushServiceConnection implements ServiceConnection {

	public ChannelCallback listener;
	public PushChannel channel;

	public PushServiceConnection(PushChannel channel, ChannelCallback listener) {
		this.channel = channel;
		this.listener = listener;
	}

	// the byte parameter is not used
	public PushServiceConnection(PushChannel channel, ChannelCallback listener, byte unused) {
		this.channel = channel;
		this.listener = listener;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		MDLog.i("MoPush-Channel", "onServiceConnected " + binder, null);
		// The listener gets no executor until this callback runs, so it cannot send actions before
		// the bind completes.
		IPushChannel service = RemoteServiceStub.asInterface(binder);
		ActionExecutor executor = new ServiceActionExecutor(this, service);

		listener.onConnected(executor);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		MDLog.i("MoPush-Channel", "onServiceDisconnected", null);
		// The executor handed out earlier is not cleared and still refers to the old service
		// proxy.
		listener.onDisconnected();
	}
}
