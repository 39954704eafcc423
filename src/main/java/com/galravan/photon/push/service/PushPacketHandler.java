/*
 * Handles incoming push packets by parsing the bytes as a protobuf Packet and taking its notify
 * UserInfo. If the package named by getAvatarUrl is installed and MessageDispatcher accepts the
 * message, getSignature and getAge go to the PushDispatcher singleton. Otherwise the package is
 * logged as uninstalled. Malformed packets are logged and dropped.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.MessageDispatcher;
import com.galravan.photon.push.PushDispatcher;
import com.galravan.photon.push.util.PackageChecker;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvetra.proto.Packet;
import com.talvetra.proto.UserInfo;

public final class PushPacketHandler implements PacketReceiver {
    public PushService service;
    public PushPacketHandler(PushService service) { this.service = service; }
    @Override
    public final void onReceivePacket(byte[] packet) {
        try {
            byte[] b = packet;
            UserInfo userInfo = Packet.parseFrom(b).getNotify();
            if (PackageChecker.isInstalled(userInfo.getAvatarUrl())) {
                if (MessageDispatcher.accept(userInfo)) {
                     PushDispatcher.getInstance().dispatch(userInfo.getSignature(), userInfo.getAge());
                }
            } else {
                MDLog.e("MoPush-Notify", "pkg[%s] uninstall", userInfo.getAvatarUrl());
            }
            return;
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
            MDLog.printErrStackTrace("MoPush-", invalidProtocolBufferException);

        }
    }
}
