/*
 * Holds a protobuf message with an int32 status as field 1 and a map as field 2. The stream
 * constructor reads both from tags 8 and 18. getSerializedSize and writeTo then emit status,
 * entries and unknown fields in that same order. equals and hashCode cover the same three parts.
 * The map field stays null until the first entry is parsed or a builder sets it; getMutableEntries
 * substitutes an empty map so every reader can skip the null check. IntMapMessageParser calls the
 * stream constructor, and ProfileBuilder is the builder type returned by toBuilder.
 */
package com.talvetra.proto;

import app.util.CommonUtils;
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

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class IntMapMessage extends GeneratedMessageV3 implements MessageOrBuilder2 {
    public static final Parser PARSER;
    public static final IntMapMessage DEFAULT_INSTANCE;
    public int bitField0;
    public byte memoizedInit = -1;
    public int status;
    public MapField entries;

    /**
     * The trailing byte only tells this overload apart from the two-argument constructor it
     * delegates to.
     */
    public IntMapMessage(CodedInputStream input, ExtensionRegistryLite extension, byte b) throws InvalidProtocolBufferException {
        this(input, extension);
    }

    public IntMapMessage(GeneratedMessageV3.Builder builder, byte b) {
        super(builder);
    }

    @Override
    public final ProfileBuilder toBuilder() {
        // A fresh builder already matches the default instance, so the merge step is skipped for
        // it.
        return this == DEFAULT_INSTANCE ? new ProfileBuilder() : new ProfileBuilder().mergeProfile(this);
    }

    public IntMapMessage() {
        this.status = 0;
    }

    public IntMapMessage(CodedInputStream cis, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        // this() sets status to 0 before any tag is read, so a stream without tag 8 leaves the
        // proto3 default.
        this();
        if (registry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFieldSetBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        int flags = 0;
        while (!done) {
            try {
                try {
                    int tag = cis.readTag();
                    if (tag != 0) {
                        // tag 8: field 1 (int32), tag 18: field 2 (map entry)
                        if (tag == 8) {
                            this.status = cis.readInt32();
                        } else if (tag == 18) {
                            // Bit 2 of the local flags records that the map was created, so only
                            // the first entry allocates it. Later entries reuse it, and a repeated
                            // key overwrites the earlier value through put.
                            if ((flags & 2) != 2) {
                                this.entries = MapField.newMapField(ProfileMapDefaults.defaultEntry);
                                flags |= 2;
                            }
                            MapEntry entry = (MapEntry) cis.readMessage(ProfileMapDefaults.defaultEntry.getParserForType(), registry);
                            this.entries.getMutableMap().put(entry.getKey(), entry.getValue());
                        } else if (!this.parseUnknownFieldProto3(cis, unknownFieldSetBuilder, registry, tag)) {
                            done = true;
                        }
                    } else {
                        // readTag returns 0 at the end of input, which is the normal way the loop
                        // ends.
                        done = true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message travels with the exception, so a caller can still
                    // merge whatever was read before the failure.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                }
            } catch (Throwable e) {
                this.unknownFields = unknownFieldSetBuilder.build_2();
                this.makeExtensionsImmutable();
                throw e;
            }
        }
        this.unknownFields = unknownFieldSetBuilder.build_2();
        this.makeExtensionsImmutable();
    }

    public IntMapMessage(GeneratedMessageV3.Builder builder) {
        super(builder);
    }

    public static int setStatus(IntMapMessage profile, int name) {
        profile.status = name;
        return name;
    }

    public static MapField setEntries(IntMapMessage profile, MapField entries) {
        profile.entries = entries;
        return entries;
    }

    public static ProfileBuilder toBuilderFrom(IntMapMessage profile) {
        // Copies every set field of profile into a new builder, starting from the default
        // instance's empty builder.
        return DEFAULT_INSTANCE.toBuilder().mergeProfile(profile);
    }

    public static int clearCount(IntMapMessage profile, int value) {
        profile.bitField0 = 0;
        return 0;
    }

    public static MapField getEntries(IntMapMessage profile) {
        return profile.entries;
    }

    public static MapField getMutableEntriesOf(IntMapMessage profile) {
        return profile.getMutableEntries();
    }

    public static IntMapMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser getParser() {
        return PARSER;
    }

    public static UnknownFieldSet getUnknownFieldsOf(IntMapMessage profile) {
        return profile.unknownFields;
    }

    public static boolean alwaysUseFieldBuilders() {
        return GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    public static Parser parser() {
        return PARSER;
    }

    private MapField getMutableEntries() {
        MapField entries = this.entries;
        // A null map becomes an empty map field built from the same default entry, so equals and
        // hashCode treat null and empty alike.
        return entries == null ? MapField.emptyMapField(ProfileMapDefaults.defaultEntry) : entries;
    }

    public final int getStatus() {
        return status;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof IntMapMessage) {
            IntMapMessage timApiDemo = (IntMapMessage) obj;
            boolean fieldsEqual;
            // Compares the status and the map contents, with a null map counted as empty. Unknown
            // fields must also match; objects of other types fall through to the superclass.
            if (this.status == timApiDemo.status && getMutableEntries().equals(timApiDemo.getMutableEntries())) {
                fieldsEqual = true;
            } else {
                fieldsEqual = false;
            }

            return fieldsEqual && this.unknownFields.equals(timApiDemo.unknownFields);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final MessageLite getDefaultInstanceForType_2() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSize;
        // The superclass memo value -1 means not yet computed; after the first call the cached
        // size is returned.
        if (size != -1) {
            return size;
        } else {
            size = 0;
            // A zero status is not written, matching writeTo. For status 5 this adds 2 bytes: one
            // tag byte and one varint byte.
            if (this.status != 0) {
                size = 0 + CodedOutputStream.computeInt32Size(1, this.status);
            }

            MapEntry defaultInstance;
            // Each map pair is rebuilt as an entry message so its size, including the field-2 tag
            // and length prefix, matches what writeTo emits.
            for (Iterator i = getMutableEntries().getMap().entrySet().iterator(); i.hasNext(); size += CodedOutputStream.computeMessageSize(2, defaultInstance)) {
                Map.Entry entry = (Map.Entry) i.next();
                defaultInstance = ProfileMapDefaults.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build();
            }

            return this.memoizedSize = size + this.unknownFields.getSerializedSize();
        }
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final int hashCode() {
        int cached = this.memoizedHashCode;
        // Zero marks an uncomputed hash, so a message whose real hash is 0 recomputes it on every
        // call.
        if (cached != 0) {
            return cached;
        } else {
            // The hash is seeded from the descriptor and field 1, then status is added. The map is
            // mixed in only when non-empty, so an absent map and an empty map hash the same, as
            // equals requires.
            int hash = CommonUtils.hashMixObjectScaled(PushProto.msgAckDescriptor, 779, 37, 1, 53) + this.status;
            if (!getMutableEntries().getMap().isEmpty()) {
                hash = CommonUtils.hashMixObject(hash, 37, 2, 53) + getMutableEntries().hashCode();
            }

            return this.memoizedHashCode = hash * 29 + this.unknownFields.hashCode();
        }
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return PushProto.msgAckFieldAccessorTable.ensureFieldAccessorsInitialized(IntMapMessage.class, ProfileBuilder.class);
    }

    @Override
    public final MapField internalGetMapField(int number) {
        // Field 2 is the only map field here; any other number throws.
        if (number == 2) {
            return this.getMutableEntries();
        } else {
            throw new RuntimeException("Invalid map field number: " + number);
        }
    }

    @Override
    public final boolean isInitialized() {
        // memoizedInit starts at -1, and the shown code only ever stores 1 into it, since the
        // message has no required fields to check.
        byte b = this.memoizedInit;
        if (b == 1) {
            return true;
        } else if (b == 0) {
            return false;
        } else {
            this.memoizedInit = 1;
            return true;
        }
    }

    @Override
    public final Message.Builder newBuilderForType() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        // The builder is attached to builderParent, so its edits notify that parent.
        return new ProfileBuilder(builderParent, (byte) 0);
    }

    @Override
    public final MessageLite.Builder newBuilderForType_2() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final MessageLite.Builder toBuilder_2() {
        return this.toBuilder();
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // The write order here must stay aligned with getSerializedSize, or the memoized size
        // would not match the bytes written.
        if (status != 0) {
            output.writeInt32(1, this.status);
        }

        GeneratedMessageV3.serializeStringMapTo(output, getMutableEntries(), ProfileMapDefaults.defaultEntry, 2);
        this.unknownFields.writeTo(output);
    }

    static {
        // The default instance has status 0 and a null map, so it serializes to zero bytes apart
        // from unknown fields.
        DEFAULT_INSTANCE = new IntMapMessage();
        PARSER = new IntMapMessageParser();
    }
}
