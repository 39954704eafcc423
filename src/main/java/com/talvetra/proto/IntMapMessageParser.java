/*
 * Turns a coded input stream into an IntMapMessage through its stream constructor; on a parse
 * error the thrown exception carries the partly filled message.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class IntMapMessageParser extends AbstractParser {
    @Override
    public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extension) throws InvalidProtocolBufferException {
        return new IntMapMessage(input, extension);
    }
}
