/*
 * Connects protobuf's AbstractParser to the UserProfile stream constructor, so PARSER's inherited
 * parse methods return UserProfile messages built from wire-format input.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class UserProfileParser
        extends AbstractParser {

    @Override
    public final Object parsePartialFrom(CodedInputStream input,
                                 ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new UserProfile(input, extensionRegistry);
    }

}
