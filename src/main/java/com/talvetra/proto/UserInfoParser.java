/*
 * Creates UserInfo messages for PARSER by running the stream-reading UserInfo constructor; a parse
 * error propagates with the partially read message attached.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class UserInfoParser extends AbstractParser {
  @Override
  public final Object parsePartialFrom(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new UserInfo(input, extensionRegistry);
  }
}
