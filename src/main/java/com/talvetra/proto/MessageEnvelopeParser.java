/*
 * Reads MessageEnvelope from wire data: each parse runs the envelope's stream constructor, whose
 * exceptions carry the partly parsed message.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class MessageEnvelopeParser extends AbstractParser {
    @Override
    public final Object parsePartialFrom(final CodedInputStream input,
                                         final ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new MessageEnvelope(input, extensionRegistry);
    }
}
