/*
 * A protobuf message with an int32 count (field 1), a string-to-int32 attribute map (field 2) and
 * a string title (field 3), plus the unknown fields kept from parsing. Records come from the
 * stream constructor, which ProtoRecordParser calls, or from ProtoRecordBuilder.buildPartial,
 * which copies its fields in directly. The static accessors let the builder read and write raw
 * fields without conversion. The title is held as either a String or a ByteString and is converted
 * lazily, with the result cached back into the field. Serialized size and hash code are memoized
 * on first use.
 */
package com.talvetra.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import app.util.CommonUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public final class ProtoRecord extends GeneratedMessageV3 implements MessageOrBuilder2 {

    /**
     * Shared empty record; toBuilder and ProtoRecordBuilder.mergeFromRecord check identity against
     * it to take a shortcut.
     */
    public static final ProtoRecord defaultInstance = new ProtoRecord();
    /**
     * Single parser instance; each parse runs the stream constructor below.
     */
    public static final Parser parser = new ProtoRecordParser();
    public int count;
    public MapField attributes;
    /**
     * Holds either a String or a ByteString; getTitle and getTitleBytes replace it with whichever
     * form they last produced.
     */
    public volatile Object title;
    /**
     * Only ever set to 0 here and in the builder, and not read by equals, hashCode or writeTo.
     */
    public int flags;
    /**
     * Tri-state cache: -1 not yet computed, 1 initialized, 0 not initialized; isInitialized only
     * ever stores 1.
     */
    public byte isInitializedCache = -1;

    public ProtoRecord(GeneratedMessageV3.Builder builder, byte b) {
        super(builder);
    }

    /**
     * attributes stays null here; getAttributesField reads a null map as an empty one, so unparsed
     * or default records allocate no map.
     */
    public ProtoRecord() {
        count = 0;
        title = "";
    }

    /**
     * Reads tags until tag 0, or until parseUnknownFieldProto3 declines a tag; a null registry
     * skips parsing and ends in a NullPointerException.
     */
    public ProtoRecord(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this();
        if (extensionRegistryLite != null) {
            boolean z = false;
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            // Bit mask of maps already created in this parse; bit 2 makes the attribute map be
            // allocated once, with later entries added to it.
            int i = 0;
            while (!z) {
                try {
                    try {
                        // Tag 8: count, 18: attributes entry, 26: title; tag 0 ends the input.
                        int readTag = codedInputStream.readTag();
                        // Each tag is fieldNumber << 3 | wireType, so 8 = 1<<3|0 (varint), 18 =
                        // 2<<3|2 and 26 = 3<<3|2 (length-delimited).
                        if (readTag != 0) {
                            if (readTag == 8) {
                                // If the count appears more than once, the last value read wins.
                                this.count = codedInputStream.readInt32();
                                continue;
                            } else if (readTag == 18) {
                                if ((i & 2) != 2) {
                                    this.attributes = MapField.newMapField(EntryDefaults.defaultEntry);
                                    i |= 2;
                                }
                                // Each map entry arrives as a nested message of key and value,
                                // decoded with the default entry's parser.
                                MapEntry mapEntry = (MapEntry) codedInputStream.readMessage(EntryDefaults.defaultEntry.getParserForType(), extensionRegistryLite);
                                // A key seen twice keeps the value of its later entry, since put
                                // overwrites.
                                this.attributes.getMutableMap().put(mapEntry.getKey(), mapEntry.getValue());
                                continue;
                            } else if (readTag == 26) {
                                // Invalid UTF-8 makes this throw InvalidProtocolBufferException
                                // instead of storing the string.
                                this.title = codedInputStream.readStringRequireUtf8();
                                continue;
                            } else if (parseUnknownFieldProto3(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                                continue;
                            }
                        }
                        z = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Attaching this record lets the caller, such as
                        // ProtoRecordBuilder.mergeFromStream, recover the fields read before the
                        // failure.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // Even on failure the unknown fields gathered so far are stored, so the
                    // unfinished message handed out is complete up to the error.
                    this.unknownFields = newBuilder.build_2();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = newBuilder.build_2();
            makeExtensionsImmutable();
            return;
        }
        throw new NullPointerException();
    }

    public ProtoRecord(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite, byte b) throws InvalidProtocolBufferException {
        this(codedInputStream, extensionRegistryLite);
    }

    public ProtoRecord(GeneratedMessageV3.Builder builder) {
        super(builder);
    }

    /**
     * This setter and the two below write the field directly and return the value; they do not
     * reset memoizedSize or memoizedHashCode.
     */
    public static int assignCount(ProtoRecord protoRecord, int count) {
        protoRecord.count = count;
        return count;
    }

    public static MapField assignAttributes(ProtoRecord protoRecord, MapField attributes) {
        protoRecord.attributes = attributes;
        return attributes;
    }

    public static Object assignTitle(ProtoRecord protoRecord, Object title) {
        protoRecord.title = title;
        return title;
    }

    // Always clears the flags; the passed value is not used.
    public static int resetFlags(ProtoRecord protoRecord, int flags) {
        protoRecord.flags = 0;
        return 0;
    }

    public static MapField attributesOf(ProtoRecord protoRecord) {
        return protoRecord.attributes;
    }

    /**
     * Used by the builder's merge so a record with a null map merges as an empty one.
     */
    public static MapField getAttributesOrEmpty(ProtoRecord protoRecord) {
        return protoRecord.getAttributesField();
    }

    /**
     * Returns the title unconverted, String or ByteString, so the builder can copy it without
     * decoding.
     */
    public static Object getTitleRaw(ProtoRecord protoRecord) {
        return protoRecord.title;
    }

    public static UnknownFieldSet unknownFieldsOf(ProtoRecord protoRecord) {
        return protoRecord.unknownFields;
    }

    public static Parser getParserInstance() {
        return parser;
    }

    public static Parser getParser() {
        return parser;
    }

    public static ProtoRecord getDefaultInstance() {
        return defaultInstance;
    }

    public static boolean alwaysUseBuilders() {
        return GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    /**
     * Starts from an empty builder and merges in the given record's non-default fields.
     */
    public static ProtoRecordBuilder newBuilder(ProtoRecord protoRecord) {
        return defaultInstance.toBuilder().mergeFromRecord(protoRecord);
    }

    private MapField getAttributesField() {
        MapField mapField = this.attributes;
        return mapField == null ? MapField.emptyMapField(EntryDefaults.defaultEntry) : mapField;
    }

    /**
     * Encodes a String title as UTF-8 once and caches the bytes; for example "abc" becomes a
     * 3-byte ByteString stored back in title.
     */
    private ByteString getTitleBytes() {
        Object obj = this.title;
        if (obj instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.title = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) obj;
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Inverse of getTitleBytes: decodes cached bytes and stores the String so later calls skip
     * decoding.
     */
    public final String getTitle() {
        Object obj = this.title;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.title = stringUtf8;
        return stringUtf8;
    }

    /**
     * Two records are equal when count, map contents, decoded title and unknown fields all match;
     * other types are left to the superclass.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProtoRecord)) {
            return super.equals(obj);
        }
        ProtoRecord protoRecord = (ProtoRecord) obj;
        if (this.count != protoRecord.count) {
            return false;
        }
        if (!getAttributesField().equals(protoRecord.getAttributesField())) {
            return false;
        }
        if (!getTitle().equals(protoRecord.getTitle())) {
            return false;
        }
        return this.unknownFields.equals(protoRecord.unknownFields);
    }

    /**
     * memoizedSize of -1 means not yet computed; default values (count 0, empty title) add
     * nothing, matching what writeTo skips.
     */
    public final int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        // Example: count 5 costs computeInt32Size(1, 5) = 1 tag byte + 1 varint byte = 2 bytes.
        int computeInt32Size = this.count != 0 ? 0 + CodedOutputStream.computeInt32Size(1, this.count) : 0;
        for (Map.Entry entry : (Set<Map.Entry>) getAttributesField().getMap().entrySet()) {
            // Each entry is rebuilt as a full message so its size matches the entry
            // serializeStringMapTo writes as field 2.
            MapEntry build = EntryDefaults.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build();
            computeInt32Size += CodedOutputStream.computeMessageSize(2, build);
        }
        if (!getTitleBytes().isEmpty()) {
            computeInt32Size += GeneratedMessageV3.computeStringSize(3, this.title);
        }
        int serializedSize = computeInt32Size + this.unknownFields.getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * memoizedHashCode of 0 means not computed, so a hash that really comes out as 0 is recomputed
     * on every call.
     */
    public final int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int a = CommonUtils.mixDescriptorHash(PushProto.msgSynDescriptor, 779, 37, 1, 53) + this.count;
        // The attribute map only feeds the hash when it has entries, while the title and unknown
        // fields always do.
        if (!getAttributesField().getMap().isEmpty()) {
            a = CommonUtils.mixFieldHash(a, 37, 2, 53) + getAttributesField().hashCode();
        }
        a = CommonUtils.mixFieldHash(a, 37, 3, 53);
        int hashCode = ((getTitle().hashCode() + a) * 29) + this.unknownFields.hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return PushProto.msgSynFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoRecord.class, ProtoRecordBuilder.class);
    }

    /**
     * Field 2 is the only map field; any other number throws.
     */
    public final MapField internalGetMapField(int i) {
        if (i == 2) {
            return getAttributesField();
        }
        throw new RuntimeException("Invalid map field number: " + i);
    }

    /**
     * The message has no required fields, so the first call caches 1 and returns true.
     */
    public final boolean isInitialized() {
        byte b = this.isInitializedCache;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.isInitializedCache = 1;
        return true;
    }

    public final Message.Builder newBuilderForType() {
        return defaultInstance.toBuilder();
    }

    /**
     * Builder tied to a parent builder, so its changes notify that parent.
     */
    public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new ProtoRecordBuilder(builderParent, (byte) 0);
    }

    public final MessageLite.Builder toBuilder_2() {
        return toBuilder();
    }

    /**
     * Writes fields in number order with the same skip rules as getSerializedSize; the two must
     * stay in step or the precomputed size will not match the bytes written.
     */
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (this.count != 0) {
            codedOutputStream.writeInt32(1, this.count);
        }
        GeneratedMessageV3.serializeStringMapTo(codedOutputStream, getAttributesField(), EntryDefaults.defaultEntry, 2);
        if (!getTitleBytes().isEmpty()) {
            GeneratedMessageV3.writeString(codedOutputStream, 3, this.title);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    public final MessageLite getDefaultInstanceForType_2() {
        return defaultInstance;
    }

    /**
     * The default instance gets a plain empty builder; any other record is merged into a new one.
     */
    public final ProtoRecordBuilder toBuilder() {
        if (this == defaultInstance) {
            return new ProtoRecordBuilder();
        }
        return new ProtoRecordBuilder().mergeFromRecord(this);
    }

    public final MessageLite.Builder newBuilderForType_2() {
        return defaultInstance.toBuilder();
    }

    public final Parser getParserForType() {
        return parser;
    }

    public final Message getDefaultInstanceForType() {
        return defaultInstance;
    }
}
