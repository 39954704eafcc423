/*
 * A callback taking the raw bytes of each push packet that arrives.
 */
package com.galravan.photon.baseim.push;

/** Receives a push packet's bytes. */
public interface PacketReceiver {

    void onReceivePacket(byte[] data);
}
