package com.galravan.photon.baseim.im;

/** A packet received over the IM connection. */
public interface IMJPacket {

    /** The command the packet belongs to. */
    String getNameSpace();
}
