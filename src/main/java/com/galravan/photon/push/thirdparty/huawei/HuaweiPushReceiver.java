/*
 * Receives Huawei push SDK callbacks: pass-through message bytes and newly assigned tokens go to
 * the shared HWPushEngine.iPushBridge, while notification events and connection state are only
 * logged.
 */
package com.galravan.photon.push.thirdparty.huawei;

import android.content.Context;
import android.os.Bundle;

import com.galravan.photon.push.thirdparty.PushLogger;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushReceiver extends PushReceiver {
	/**
	 * 接收到上层SDK事件的回调。
	 * @param extras 通知栏事件的附属信息
	 */
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		PushLogger.i("收到通知栏消息点击事件" + event.name());
		super.onEvent(context, event, extras);
	}
	/**
	 * 透传消息回调，消息内容按UTF-8解码后交给推送桥接处理。
	 * @return 始终返回false
	 */
	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			// The charset-name constructor throws a checked exception, which the catch below logs;
			// a null payload or unset bridge is logged the same way.
			String content = new String(msg, "UTF-8");
			HWPushEngine.iPushBridge.onReceivePassThroughMessage(1, content);
		} catch (Exception e) {
			PushLogger.printStack(e);
		}
		return false;
	}
	/**
	 * 保持与push服务器连接状态的回调
	 */
	@Override
	public void onPushState(Context context, boolean pushState) {
		PushLogger.i("Push连接状态为:" + pushState);
	}
	/**
	 * 当前Push服务器分配的Token的回调，Token交给推送桥接作为注册结果。
	 */
	@Override
	public void onToken(Context context, String token, Bundle bundle) {
		// belongId is only logged; it is not passed to the bridge.
		String belongId = bundle.getString("belongId");
		PushLogger.i("belongId为:" + belongId);
		PushLogger.i("Token为:" + token);
		// Every token callback, repeats included, is reported to the bridge with the same fixed
		// arguments.
		HWPushEngine.iPushBridge.onPushRegisterResult(10, 1001, token);
	}
}
