/*
 * Holds a six-field protobuf message and converts it to and from the proto3 wire format: three
 * text fields, an int32, an int64 and an optional nested UserProfile. Each text field keeps
 * whichever form was last needed, a String or a UTF-8 ByteString, and the getters and byte helpers
 * swap the form lazily and cache the result. Reading goes through the stream constructor, usually
 * reached via MessageEnvelopeParser. Building goes through MessageEnvelopeBuilder, whose
 * buildPartial calls the builder constructor and then fills every field through the static setters
 * here. Serialized size and hash code are memoized on first call, so later field writes are not
 * reflected in them.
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

@SuppressWarnings("serial")
public final class MessageEnvelope extends GeneratedMessageV3
        implements MessageOrBuilder2 {

    /**
     * Empty message returned by getDefaultInstance and used as the starting point for new
     * builders. It is assigned in the static block at the end of the class, which runs after the
     * parser initializer below.
     */
    public static final MessageEnvelope defaultInstance;
    // Field 4 (int32).
    public int type;
    // Field 5 (int64).
    public long timestamp;
    // Field 6 (nested UserProfile message).
    public UserProfile header;
    /**
     * One parser instance shared by every caller; it creates messages through the stream
     * constructor.
     */
    public static final Parser parser = new MessageEnvelopeParser();
    // Field 1; holds either a String or its UTF-8 ByteString.
    public volatile Object fromUser;
    // Field 2; holds either a String or its UTF-8 ByteString.
    public volatile Object toUser;
    // Field 3; holds either a String or its UTF-8 ByteString.
    public volatile Object content;
    // -1 until isInitialized() has been evaluated.
    public byte memoizedIsInitialized = -1;

    public static MessageEnvelope getDefaultInstance() {
        return defaultInstance;
    }

    public static Parser getParser() {
        return parser;
    }

    public static Parser sharedParser() {
        return parser;
    }

    /**
     * The builder constructors call this and discard the result.
     */
    public static boolean isAlwaysUseFieldBuilders() {
        return GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    /**
     * If the field holds bytes, this decodes them as UTF-8 once and stores the String back, so
     * later calls return it directly. The field is volatile, so other threads see the cached form;
     * a race only decodes the same bytes twice.
     */
    public final String getFromUser() {
        final Object obj = fromUser;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final ByteString bs = (ByteString) obj;
            final String s = bs.toStringUtf8();
            fromUser = s;
            return s;
        }
    }

    /**
     * Reverse of getFromUser: encodes a String to UTF-8 and caches the ByteString. writeTo and
     * getSerializedSize use this for their emptiness test, and the cached bytes are then reused
     * for writing.
     */
    private ByteString getFromUserBytes() {
        final Object obj = fromUser;
        if (obj instanceof String) {
            final ByteString b = ByteString.copyFromUtf8((String) obj);
            fromUser = b;
            return b;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode-and-cache as getFromUser, for field 2.
     */
    public final String getToUser() {
        final Object obj = toUser;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final ByteString bs = (ByteString) obj;
            final String s = bs.toStringUtf8();
            toUser = s;
            return s;
        }
    }

    private ByteString getToUserBytes() {
        final Object obj = toUser;
        if (obj instanceof String) {
            final ByteString b = ByteString.copyFromUtf8((String) obj);
            toUser = b;
            return b;
        } else {
            return (ByteString) obj;
        }
    }

    /**
     * Same lazy decode-and-cache as getFromUser, for field 3.
     */
    public final String getContent() {
        final Object obj = content;
        if (obj instanceof String) {
            return (String) obj;
        } else {
            final ByteString bs = (ByteString) obj;
            final String s = bs.toStringUtf8();
            content = s;
            return s;
        }
    }

    private ByteString getContentBytes() {
        final Object obj = content;
        if (obj instanceof String) {
            final ByteString b = ByteString.copyFromUtf8((String) obj);
            content = b;
            return b;
        } else {
            return (ByteString) obj;
        }
    }

    public final int getType() {
        return type;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Presence is tracked by null, not by comparison with the default, so an explicitly set empty
     * UserProfile still counts as present and is serialized.
     */
    public final boolean hasHeader() {
        return header != null;
    }

    /**
     * Never returns null: an absent header reads as UserProfile's default instance, so use
     * hasHeader to tell the two cases apart.
     */
    public final UserProfile getHeader() {
        final UserProfile result = header;
        return (result == null) ? UserProfile.defaultInstance : result;
    }

    /**
     * Starts from an empty builder, because toBuilder on the default instance skips merging, then
     * merges prototype. Only prototype's non-default fields are copied.
     */
    public static MessageEnvelopeBuilder
    newBuilderFrom(final MessageEnvelope prototype) {
        return defaultInstance.toBuilder().mergeFrom(prototype);
    }

    /**
     * The builder is attached to parent, so its onChanged calls reach the enclosing builder.
     */
    @Override
    public final Message.Builder newBuilderForType(
            final GeneratedMessageV3.BuilderParent parent) {
        return new MessageEnvelopeBuilder(parent);
    }

    /**
     * Reflection table for descriptor-based field access, bound to this class and its builder on
     * first use.
     */
    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return PushProto.notifyFieldAccessorTable.ensureFieldAccessorsInitialized(
                MessageEnvelope.class,
                MessageEnvelopeBuilder.class);
    }

    /**
     * The memo starts at -1; with no required fields to check, the first call stores 1 and returns
     * true.
     */
    @Override
    public final boolean isInitialized() {
        final byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }

        if (isInitialized == 0) {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in field-number order and skips proto3 defaults: empty strings, zero numbers
     * and an absent header produce no bytes. Example: with only content "hi" set, just field 3 and
     * the unknown fields are written.
     */
    @Override
    public final void writeTo(final CodedOutputStream output)
            throws IOException {
        // getFromUserBytes switches the field to its ByteString form before writeString runs, so
        // the UTF-8 encoding done for the emptiness test is reused.
        if (!getFromUserBytes().isEmpty()) {
            writeString(output, 1, fromUser);
        }

        if (!getToUserBytes().isEmpty()) {
            writeString(output, 2, toUser);
        }

        if (!getContentBytes().isEmpty()) {
            writeString(output, 3, content);
        }

        if (type != 0) {
            output.writeInt32(4, type);
        }

        if (timestamp != 0L) {
            output.writeInt64(5, timestamp);
        }

        if (header != null) {
            output.writeMessage(6, getHeader());
        }

        // Unknown fields kept from parsing are written last, so fields this class does not know
        // survive a parse-and-write round trip.
        unknownFields.writeTo(output);
    }

    // Sets fromUser = value and returns value.
    public static Object setFromUser(final MessageEnvelope envelope, final Object value) {
        envelope.fromUser = value;
        return value;
    }

    /**
     * Returns the stored form without conversion, so the builder copies whichever representation
     * is currently cached.
     */
    public static Object rawFromUser(final MessageEnvelope envelope) {
        return envelope.fromUser;
    }

    // Sets toUser = value and returns value.
    public static Object setToUser(final MessageEnvelope envelope, final Object value) {
        envelope.toUser = value;
        return value;
    }

    public static Object rawToUser(final MessageEnvelope envelope) {
        return envelope.toUser;
    }

    // Sets content = value and returns value.
    public static Object setContent(final MessageEnvelope envelope, final Object value) {
        envelope.content = value;
        return value;
    }

    public static Object rawContent(final MessageEnvelope envelope) {
        return envelope.content;
    }

    // Sets type = value and returns value.
    public static int setType(
            final MessageEnvelope envelope,
            final int value) {
        envelope.type = value;
        return value;
    }

    // Sets timestamp = value and returns value.
    public static long setTimestamp(
            final MessageEnvelope envelope,
            final long value) {
        envelope.timestamp = value;
        return value;
    }

    // Sets header = value and returns value.
    public static UserProfile setHeader(
            final MessageEnvelope envelope,
            final UserProfile value) {
        envelope.header = value;
        return value;
    }

    /**
     * Lets the builder read the unknown fields when merging.
     */
    public static UnknownFieldSet unknownFieldsOf(final MessageEnvelope envelope) {
        return envelope.unknownFields;
    }

    /**
     * Each text field starts as "" and never as null. The getters treat any non-String as a
     * ByteString, so they depend on a value being present.
     */
    public MessageEnvelope() {
        fromUser = "";
        toUser = "";
        content = "";
        type = 0;
        timestamp = 0L;
    }

    /**
     * Starts from the defaults set by this() and throws NullPointerException on a null registry
     * before reading anything. It then reads tag by tag until end of input or a stop signalled by
     * the unknown-field handler. Each tag packs the field number and wire type as number * 8 +
     * type.
     */
    public MessageEnvelope(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }

        final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        UserProfileBuilder headerSubBuilder = null;

        try {
            boolean done = false;
            while (!done) {
                int tmp;
                switch (tmp = input.readTag()) {
                    // readTag returns 0 at end of input, which ends the loop.
                    case 0: {
                        done = true;
                        break;
                    }

                    // 10 = field 1 * 8 + wire type 2 (length-delimited); readStringRequireUtf8
                    // throws on invalid UTF-8.
                    case 10: {
                        fromUser = input.readStringRequireUtf8();
                        break;
                    }

                    case 18: {
                        toUser = input.readStringRequireUtf8();
                        break;
                    }

                    case 26: {
                        content = input.readStringRequireUtf8();
                        break;
                    }

                    // 32 = field 4 * 8 + wire type 0 (varint).
                    case 32: {
                        type = input.readInt32();
                        break;
                    }

                    // 40 = field 5 * 8 + 0; if the tag repeats, the later value overwrites the
                    // earlier one.
                    case 40: {
                        timestamp = input.readInt64();
                        break;
                    }

                    // 50 = field 6 * 8 + 2. If field 6 appears more than once, the earlier header
                    // is turned into a builder and the new one is merged into it, so repeats merge
                    // instead of replacing.
                    case 50: {
                        if (header != null) {
                            headerSubBuilder = header.toBuilder();
                        }

                        header = (UserProfile)
                                input.readMessage(
                                        UserProfile.parser,
                                        extensionRegistry);
                        if (headerSubBuilder != null) {
                            headerSubBuilder.mergeFromPayload(header);
                            header = headerSubBuilder.buildPartial();
                        }
                        break;
                    }

                    // Unrecognized tags are stored in unknownFields; a false return from the
                    // handler ends parsing.
                    default: {
                        if (!parseUnknownFieldProto3(
                                input,
                                unknownFields,
                                extensionRegistry,
                                tmp)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (final InvalidProtocolBufferException e) {
            // Attaches the partly filled message, so callers such as the builder's mergeFromStream
            // can keep what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (final java.io.IOException e) {
            // Other I/O failures are wrapped the same way, so the constructor throws only
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even an unfinished message carries the unknown
            // fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public MessageEnvelope(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry,
            final byte marker)
            throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    /**
     * The default instance yields a fresh empty builder directly, since merging it would copy
     * nothing.
     */
    @Override
    public final MessageEnvelopeBuilder toBuilder() {
        return this == defaultInstance
                ? new MessageEnvelopeBuilder()
                : new MessageEnvelopeBuilder().mergeFrom(this);
    }

    /**
     * Text fields stay null here because this() is not called. buildPartial fills every field
     * right afterwards through the static setters, and the getters depend on that.
     */
    public MessageEnvelope(
            final GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    public MessageEnvelope(
            final GeneratedMessageV3.Builder<?> builder,
            final byte marker) {
        super(builder);
    }

    /**
     * memoizedSize starts at -1, so the size is computed once and then reused. The sum follows
     * writeTo's skip rules, so the reported size matches the bytes written. Example: with only
     * type = 1 set, the size is 2 (one tag byte plus one varint byte) plus the unknown fields.
     */
    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!getFromUserBytes().isEmpty()) {
            size += computeStringSize(1, fromUser);
        }

        if (!getToUserBytes().isEmpty()) {
            size += computeStringSize(2, toUser);
        }

        if (!getContentBytes().isEmpty()) {
            size += computeStringSize(3, content);
        }

        if (type != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, type);
        }

        if (timestamp != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(5, timestamp);
        }

        if (header != null) {
            size += CodedOutputStream
                    .computeMessageSize(6, getHeader());
        }

        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Text fields are compared as decoded Strings, so an instance holding a ByteString equals one
     * holding the same text as a String. Header presence is checked before the header contents, so
     * an absent header and an explicit default header differ.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MessageEnvelope)) {
            return super.equals(obj);
        }
        final MessageEnvelope other = (MessageEnvelope) obj;

        boolean result = getFromUser().equals(other.getFromUser());
        result = result && getToUser().equals(other.getToUser());
        result = result && getContent().equals(other.getContent());
        result = result && (type == other.type);
        result = result && (getTimestamp() == other.getTimestamp());
        result = result && (hasHeader() == other.hasHeader());
        if (hasHeader()) {
            result = result && getHeader().equals(other.getHeader());
        }
        return result && unknownFields.equals(other.unknownFields);
    }

    /**
     * A memo of 0 means not yet computed. Field values are read through the same getters that
     * equals uses, so the String or ByteString form of a field does not change the hash.
     */
    @Override
    public final int hashCode() {
        int hash = memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        hash = CommonUtils.seedHash(PushProto.notifyDescriptor, 779, 37, 1, 53);
        hash = hash + getFromUser().hashCode();
        hash = 37 * hash + 2;
        hash = 53 * hash + getToUser().hashCode();
        hash = 37 * hash + 3;
        hash = 53 * hash + getContent().hashCode();
        hash = 37 * hash + 4;
        hash = 53 * hash + getType();
        hash = 37 * hash + 5;
        hash = 53 * hash + Internal.hashLong(getTimestamp());
        // The header contributes only when present, matching the presence check in equals.
        if (hasHeader()) {
            hash = CommonUtils.mixHash(hash, 37, 6, 53) + getHeader().hashCode();
        }
        hash = 29 * hash + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    @Override
    public final Parser getParserForType() {
        return parser;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final Message.Builder newBuilderForType() {
        return defaultInstance.toBuilder();
    }

    static {
        // Built with the no-argument constructor, so every field holds its proto3 default and
        // header is absent.
        defaultInstance = new MessageEnvelope();
    }
}
