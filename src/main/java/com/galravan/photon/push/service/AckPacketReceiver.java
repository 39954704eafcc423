/*
 * Parses a raw packet, takes its data envelope and passes it to MessageDispatcher.dispatchData
 * only when PackageChecker reports the envelope's URL as installed. Otherwise it logs the package
 * as uninstalled. Malformed bytes are logged and dropped, not rethrown.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.MessageDispatcher;
import com.galravan.photon.push.util.PackageChecker;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvetra.proto.Envelope;
import com.talvetra.proto.Packet;

public final class AckPacketReceiver implements PacketReceiver {
    public PushService service;

    public AckPacketReceiver(PushService service) {
        this.service = service;
    }

    @Override
    public final void onReceivePacket(byte[] data) {
        try {
            // The envelope's URL field serves as the target package name in both the install check
            // and the log line.
            Envelope ack = Packet.parseFrom(data).getDataPacket();
            if (PackageChecker.isInstalled(ack.getUrl())) {
                MessageDispatcher.dispatchData(ack);
            } else {
                MDLog.e("MoPush-Notify", "pkg[%s] uninstall", ack.getUrl());
            }
        } catch (InvalidProtocolBufferException e) {
            MDLog.printErrStackTrace("MoPush-", e);
        }
    }
}
