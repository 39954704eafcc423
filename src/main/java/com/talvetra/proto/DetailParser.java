/*
 * Parses a DetailMessage by passing the stream and registry to DetailMessage's parsing
 * constructor, whose failures carry the partly parsed message.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class DetailParser extends AbstractParser {
  @Override
  public final Object parsePartialFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new DetailMessage(input, extensionRegistry);
  }
}
