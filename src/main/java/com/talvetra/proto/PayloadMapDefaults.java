/*
 * Default entry for the string-to-string map field, with an empty key and an empty value;
 * PayloadBuilder uses it to create an empty or new map field.
 */
package com.talvetra.proto;

import com.google.protobuf.MapEntry;
import com.google.protobuf.WireFormat;

public final class PayloadMapDefaults {
  public static final MapEntry<String, String> DEFAULT_ENTRY =
            MapEntry.<String, String>newDefaultInstance(
                PushProto.notifyInfoDataEntryDescriptor,
                WireFormat.FieldType.STRING,
                "",
                WireFormat.FieldType.STRING,
                "");
}
