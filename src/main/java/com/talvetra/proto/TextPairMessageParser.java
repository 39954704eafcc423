/*
 * Supplies TextPairMessage's parser: parsePartialFrom runs the parsing constructor, which keeps
 * unrecognized fields and attaches the partial message to parse exceptions.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class TextPairMessageParser extends AbstractParser {
    @Override
    public final Object parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return new TextPairMessage(codedInputStream, extensionRegistryLite);
    }
}
