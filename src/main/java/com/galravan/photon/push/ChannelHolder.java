/*
 * Keeps one shared, publicly replaceable PushChannel instance, which getChannel returns.
 */
package com.galravan.photon.push;

public final class ChannelHolder {
	
	public static PushChannel channel = new PushChannel((byte) 0);
	
	public static PushChannel getChannel() {
		return ChannelHolder.channel;
	}
}
