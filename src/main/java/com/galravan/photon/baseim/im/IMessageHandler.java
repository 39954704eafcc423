/*
 * A single-method hook that claims or passes on each received packet.
 */
package com.galravan.photon.baseim.im;

/** Handles received packets; true when it took the packet. */
public interface IMessageHandler {

    boolean matchReceive(IMJPacket packet) throws Exception;
}
