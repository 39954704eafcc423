/*
 * Parses a raw packet into a message envelope and routes it in two stages.
 * MessageDispatcher.dispatchMessage runs first, and only if it returns true does PushDispatcher
 * forward the content and type. Messages whose recipient package is not installed are logged and
 * dropped, and so are bytes that fail to parse.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.MessageDispatcher;
import com.galravan.photon.push.PushDispatcher;
import com.galravan.photon.push.util.PackageChecker;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvetra.proto.MessageEnvelope;
import com.talvetra.proto.Packet;

public final class MessagePacketReceiver implements PacketReceiver {
    public PushService service;

    public MessagePacketReceiver(PushService service) {
        this.service = service;
    }

    @Override
    public final void onReceivePacket(byte[] data) {
        try {
            MessageEnvelope message = Packet.parseFrom(data).getMsgV2();
            // The toUser field is used as the target package name for the install check.
            if (PackageChecker.isInstalled(message.getToUser())) {
                if (MessageDispatcher.dispatchMessage(message)) {
                    PushDispatcher.getInstance().dispatch(message.getContent(), message.getType());
                }
            } else {
                MDLog.e("MoPush-Notify", "pkg[%s] uninstall", message.getToUser());
            }
        } catch (InvalidProtocolBufferException e) {
            MDLog.printErrStackTrace("MoPush-", e);
        }
    }
}
