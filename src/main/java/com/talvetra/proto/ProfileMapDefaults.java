/*
 * Supplies the map entry prototype, with a string key and an int32 value, that ProfileBuilder uses
 * to create its attributes map.
 */
package com.talvetra.proto;

import com.google.protobuf.MapEntry;
import com.google.protobuf.WireFormat;

public final class ProfileMapDefaults {
   public static final MapEntry defaultEntry;

   static {
      defaultEntry = MapEntry.newDefaultInstance(PushProto.msgAckLvsEntryDescriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.INT32, 0);
   }
}
