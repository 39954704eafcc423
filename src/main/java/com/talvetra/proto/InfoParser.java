/*
 * Reads a Ret from a coded stream by passing the stream and extension registry to Ret's parsing
 * constructor, letting its exceptions propagate.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class InfoParser extends AbstractParser {
  @Override
  public final Object parsePartialFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new Ret(input, extensionRegistry);
  }
}
