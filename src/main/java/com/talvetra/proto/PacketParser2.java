/*
 * Backs Packet2.PARSER: parsePartialFrom runs the Packet2 stream constructor, which fills fields
 * from the input and attaches the partial message to any parse exception.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PacketParser2 extends AbstractParser 
{
    @Override
	public final Object parsePartialFrom(CodedInputStream input,ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException 
    {
        return new Packet2(input, extensionRegistry);
    }
}
