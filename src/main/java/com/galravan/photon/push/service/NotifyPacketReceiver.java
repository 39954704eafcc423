/*
 * Parses a raw packet, takes its notify payload and passes it to MessageDispatcher.dispatchNotify
 * when its value names an installed package.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.MessageDispatcher;
import com.galravan.photon.push.util.PackageChecker;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvetra.proto.Packet;
import com.talvetra.proto.Packet2;

public final class NotifyPacketReceiver implements PacketReceiver {
    public PushService service;

    public NotifyPacketReceiver(PushService service) {
        this.service = service;
    }

    @Override
    public final void onReceivePacket(byte[] data) {
        try {
            Packet2 notify = Packet.parseFrom(data).getNotifyV2();
            // The early return keeps notifications for uninstalled packages from being dispatched.
            // Parse failures are caught below and only logged, so neither case reaches the caller
            // as an exception.
            if (!PackageChecker.isInstalled(notify.getValue())) {
                MDLog.e("MoPush-Notify", "pkg[%s] uninstall", notify.getValue());
                return;
            }
            MessageDispatcher.dispatchNotify(notify);
        } catch (InvalidProtocolBufferException e) {
            MDLog.printErrStackTrace("MoPush-", e);
        }
    }
}
