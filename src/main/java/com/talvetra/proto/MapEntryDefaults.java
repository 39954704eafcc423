/*
 * Holds one shared map-entry prototype, with string keys defaulting to empty and int32 values to
 * 0, from which map fields are created.
 */
package com.talvetra.proto;

import com.google.protobuf.MapEntry;
import com.google.protobuf.WireFormat;

public final class MapEntryDefaults {
    public static final MapEntry defaultEntry;

    static {
        defaultEntry = MapEntry.newDefaultInstance(PushProto.msgFinLvsEntryDescriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.INT32, 0);
    }

}
