/*
 * Represents a proto3 message with a string id (field 1), an enum retType (field 2) and an int64
 * time (field 3), described by PushProto.retDescriptor. The stream constructor reads tags until
 * end of input and keeps unrecognised fields in an unknown field set. writeTo and
 * getSerializedSize emit only non-default fields, followed by those unknown fields. The id is held
 * as a String or a ByteString and switched lazily to whichever form was last requested. Serialized
 * size and hash code are computed once and then cached.
 */
package com.talvetra.proto;

import app.util.CommonUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class Ret extends GeneratedMessageV3 implements MessageOrBuilder2 {

    /**
     * Holds either a String or a ByteString; getId and getIdBytes each replace it with the form
     * they return.
     */
    public volatile Object id;
    public int retType;
    public long time;
    /**
     * -1 means not yet computed, 1 means initialized and 0 means not.
     */
    public byte memoizedIsInitialized;
    public static final Parser PARSER;
    public static final Ret DEFAULT_INSTANCE = new Ret();

    public Ret(GeneratedMessageV3.Builder builder, byte marker) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    @Override
    public final InfoBuilder toBuilder() {
        // The default instance holds only defaults, so a fresh builder equals merging it and skips
        // the copy.
        if (this == DEFAULT_INSTANCE) {
            return new InfoBuilder();
        } else {
            return (new InfoBuilder()).mergeInfo(this);
        }
    }

    public Ret() {
        this.memoizedIsInitialized = -1;
        this.id = "";
        this.retType = 0;
        this.time = 0L;
    }

    static {
        PARSER = new InfoParser();
    }

    public Ret(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any byte is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

            try {

                boolean done = false;
                while (!done) {
                    // A tag is the field number shifted left by three, OR'd with the wire type: 10
                    // is field 1 length-delimited, 16 is field 2 varint, 24 is field 3 varint, and
                    // 0 marks end of input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        case 10:
                            // Throws on invalid UTF-8 rather than storing a damaged id.
                            this.id = input.readStringRequireUtf8();
                            continue;
                        case 16:
                            // Keeps the raw number, so values with no BodyType constant survive
                            // parsing.
                            this.retType = input.readEnum();
                            continue;
                        case 24:
                            this.time = input.readInt64();
                            continue;
                        default:
                            // When the helper returns false, parsing ends as if at end of input.
                            if (parseUnknownFieldProto3(input, unknownFieldsBuilder, extensionRegistry, tag))
                                continue;
                            done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so callers can see what was read before the
                // error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even a partial message gets its unknown
                // fields and is made immutable.
                this.unknownFields = unknownFieldsBuilder.build();
                this.makeExtensionsImmutable();
            }
        }
    }

    public Ret(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    public Ret(GeneratedMessageV3.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    /**
     * Writes the field directly and returns the value written.
     */
    public static int setRetType(Ret ret, int retType) {
        ret.retType = retType;
        return retType;
    }

    public static long setTime(Ret ret, long time) {
        ret.time = time;
        return time;
    }

    public static InfoBuilder newBuilderFrom(Ret ret) {
        return DEFAULT_INSTANCE.toBuilder().mergeInfo(ret);
    }

    public static Object setId(Ret ret, Object id) {
        ret.id = id;
        return id;
    }

    public static Object idOf(Ret ret) {
        return ret.id;
    }

    public static int retTypeOf(Ret ret) {
        return ret.retType;
    }

    public static UnknownFieldSet unknownFieldsOf(Ret ret) {
        return ret.unknownFields;
    }

    public static boolean useFieldBuilders() {
        return GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    /**
     * Encodes a String id to UTF-8 once and caches the bytes; for id "ab", the first call stores a
     * 2-byte ByteString that later calls return unchanged.
     */
    private ByteString getIdBytes() {
        Object ref = this.id;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.id = bytes;
            return bytes;
        } else {
            return (ByteString) ref;
        }
    }

    public final String getId() {
        Object ref = this.id;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            // Decodes the cached bytes and stores the String so the next call skips decoding.
            ByteString byteString = (ByteString) ref;
            String value = byteString.toStringUtf8();
            this.id = value;
            return value;
        }
    }

    public final int getRetTypeValue() {
        return this.retType;
    }

    public final long getTime() {
        return this.time;
    }

    public static Ret getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return PARSER;
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the field names from PushProto's table to this class and InfoBuilder.
        return PushProto.retFieldAccessorTable.ensureFieldAccessorsInitialized(Ret.class, InfoBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // Ret has no required fields, so an uncomputed check settles on true.
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        } else if (initialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Proto3 omits defaults: an empty id, a retType equal to RET's number and a time of 0 are
        // not written.
        if (!this.getIdBytes().isEmpty()) {
            writeString(output, 1, this.id);
        }
        if (this.retType != BodyType.RET.getNumber()) {
            output.writeEnum(2, this.retType);
        }
        if (this.time != 0L) {
            output.writeInt64(3, this.time);
        }
        // Unknown fields go last, after the known ones.
        this.unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        int cachedSize = this.memoizedSize;
        // -1 means not yet computed. For id "ab" with other fields default, the size is one tag
        // byte, one length byte and two data bytes, so 4.
        if (cachedSize != -1) {
            return cachedSize;
        } else {
            int size = 0;
            // These conditions must match writeTo, or the cached size would disagree with the
            // bytes written.
            if (!this.getIdBytes().isEmpty()) {
                size += computeStringSize(1, this.id);
            }
            if (this.retType != BodyType.RET.getNumber()) {
                size += CodedOutputStream.computeEnumSize(2, this.retType);
            }
            if (this.time != 0L) {
                size += CodedOutputStream.computeInt64Size(3, this.time);
            }
            cachedSize = size;
            int total = cachedSize;
            this.memoizedSize = this.unknownFields.getSerializedSize() + total;

            return this.memoizedSize;
        }
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Ret)) {
            // Non-Ret objects are handed to the superclass comparison.
            return super.equals(obj);
        } else {
            Ret other = (Ret) obj;
            // Compares decoded strings, so a String id and a ByteString id with the same text
            // count as equal.
            boolean idEquals = this.getId().equals(other.getId());
            boolean result;
            if (idEquals && this.retType == other.retType) {
                result = true;
            } else {
                result = false;
            }

            if (result && this.time == other.time) {
                result = true;
            } else {
                result = false;
            }

            if (result && this.unknownFields.equals(other.unknownFields)) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    @Override
    public final int hashCode() {
        int hash = this.memoizedHashCode;
        // 0 means not yet computed, so a hash that really is 0 is recomputed on each call.
        if (hash != 0) {
            return hash;
        } else {
            hash = CommonUtils.hashMixObjectScaled(PushProto.retDescriptor, 779, 37, 1, 53);
            int idHash = this.getId().hashCode();
            hash = idHash + hash;
            // Each field folds in its field number times 37 before its value times 53, here field
            // 2 with retType.
            int mixed = (hash * 37 + 2) * 53 + this.retType;
            // Field 3 is mixed the same way using time's long hash, then the result is multiplied
            // by 29 and the unknown fields' hash is added.
            this.memoizedHashCode = (Internal.hashLong(this.time) + (mixed * 37 + 3) * 53) * 29 + this.unknownFields.hashCode();

            return this.memoizedHashCode;
        }
    }

    public static Parser getParser() {
        return PARSER;
    }

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final InfoBuilder newBuilderForType() {
        // Goes through the default instance, so the builder starts empty.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Builds an InfoBuilder tied to a parent builder rather than a standalone one.
        return new InfoBuilder(parent, (byte) 0);
    }
}
