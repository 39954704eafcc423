/*
 * Parses each record by running the ProtoRecord stream constructor, which reads the fields and, on
 * malformed input, attaches the partial record to the exception it throws.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class ProtoRecordParser extends AbstractParser {
    public final Object parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return new ProtoRecord(codedInputStream, extensionRegistryLite);
    }
}
