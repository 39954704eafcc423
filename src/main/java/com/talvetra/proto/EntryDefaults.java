/*
 * Shared default map entry with string keys and int32 values, used to create, parse and write the
 * record's attribute map.
 */
package com.talvetra.proto;

import com.google.protobuf.MapEntry;
import com.google.protobuf.WireFormat;

public final class EntryDefaults {
    public static final MapEntry defaultEntry = MapEntry.newDefaultInstance(PushProto.msgSynClvsEntryDescriptor,
            WireFormat.FieldType.STRING, "", WireFormat.FieldType.INT32, 0);
}
