/*
 * Parser that produces a MapMessageLite by running its stream-reading constructor; malformed input
 * surfaces as InvalidProtocolBufferException carrying the partly read message.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public  final class MapMessageParser  extends AbstractParser  {
	
	@Override
	public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return new MapMessageLite(input, extensionRegistry);
	}

}
