/*
 * Read-side view of Packet messages and builders; adds nothing to MessageOrBuilder.
 */
package com.talvetra.proto;

import com.google.protobuf.MessageOrBuilder;

public interface PacketOrBuilder extends MessageOrBuilder {
}
