/*
 * Parser for Envelope: parsePartialFrom hands the stream to Envelope's parsing constructor, which
 * throws with the partial message attached on malformed input.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class EnvelopeParser extends AbstractParser {

  @Override
  public final Object parsePartialFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new Envelope(input, extensionRegistry);
  }
}
