/*
 * Asks the connection's executor to send a probe packet; a missing executor skips the send and any
 * Exception is swallowed without logging.
 */
package com.galravan.photon.push;

import com.galravan.photon.push.channel.ActionExecutor;

public final class ProbePacketTask implements Runnable {
    @Override
    public final void run() {
        try {
            ActionExecutor executor = ChannelBridge.connection.getExecutor();
            if (executor != null) {
                executor.execute(null, "send_probe_packet");
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
