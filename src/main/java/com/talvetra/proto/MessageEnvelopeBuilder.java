/*
 * Mutable counterpart of MessageEnvelope: its fields are set directly, merged from another
 * envelope, merged from a stream, or set by descriptor through CommonUtils. buildPartial then
 * copies them into a new message. Merging follows proto3 rules: non-default source values
 * overwrite, defaults are ignored, and the nested header is merged rather than replaced. Field
 * changes call onChanged so that a parent builder, if there is one, is notified; build adds an
 * isInitialized check on top of buildPartial.
 */
package com.talvetra.proto;

import app.util.CommonUtils;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

public final class MessageEnvelopeBuilder extends
        GeneratedMessageV3.Builder
        implements MessageOrBuilder2 {
    public MessageEnvelopeBuilder() {
        super(null);
        MessageEnvelope.isAlwaysUseFieldBuilders();
    }

    public MessageEnvelopeBuilder(final byte marker) {
        this();
    }

    public MessageEnvelopeBuilder(final GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        MessageEnvelope.isAlwaysUseFieldBuilders();
    }

    public MessageEnvelopeBuilder(final GeneratedMessageV3.BuilderParent parent, final byte marker) {
        this(parent);
    }

    // Sets type = value.
    private MessageEnvelopeBuilder setType(
            final int value) {
        // onChanged tells the parent builder, if any, that this builder has changed.
        type = value;
        onChanged();
        return this;
    }

    // Sets timestamp = value.
    private MessageEnvelopeBuilder setTimestamp(
            final long value) {
        timestamp = value;
        onChanged();
        return this;
    }

    /**
     * Parses a whole envelope from the stream and merges it in. On a parse error, the finally
     * block still merges the partly read message before the underlying IOException is rethrown, so
     * fields read before the failure stay in this builder.
     */
    private MessageEnvelopeBuilder mergeFromStream(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        MessageEnvelope parsedMessage = null;
        try {
            parsedMessage =
                    (MessageEnvelope) MessageEnvelope.parser.parsePartialFrom(input,
                            extensionRegistry);
        } catch (final InvalidProtocolBufferException e) {
            parsedMessage = (MessageEnvelope) e.getUnfinishedMessage();
            throw e.unwrapIOException();
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * Envelopes take the typed field-by-field merge; any other Message goes to the library's
     * reflective merge.
     */
    private MessageEnvelopeBuilder mergeFromMessage(
            final Message message) {
        if (message instanceof MessageEnvelope) {
            return mergeFrom((MessageEnvelope) message);
        }

        super.mergeFrom(message);
        return this;
    }

    private MessageEnvelopeBuilder replaceUnknownFields(
            final UnknownFieldSet unknownFields) {
        super.setUnknownFieldsProto3(unknownFields);
        return this;
    }

    // Merges value into the current header, or uses value directly if no header is set yet.
    private MessageEnvelopeBuilder mergeHeader(
            final UserProfile value) {
        // With no current header, value is stored as is; otherwise the fields set in value
        // override those in the current header and the rest are kept.
        if (header == null) {
            header = value;
        } else {
            header = UserProfile
                    .newBuilderFrom(header)
                    .mergeFromPayload(value)
                    .buildPartial();
        }
        onChanged();
        return this;
    }

    // Field 4 (int32).
    public int type;

    // Field 5 (int64).
    public long timestamp;

    // Field 6 (nested UserProfile message).
    public UserProfile header;

    // Field 1; String or ByteString.
    public Object fromUser = "";

    // Field 2; String or ByteString.
    public Object toUser = "";

    // Field 3; String or ByteString.
    public Object content = "";

    /**
     * super.clear runs first to reset the base builder's state, including unknown fields. Then
     * each field returns to its default, and a null header means absent.
     */
    private MessageEnvelopeBuilder resetFields() {
        super.clear();
        fromUser = "";
        toUser = "";
        content = "";
        type = 0;
        timestamp = 0L;
        header = null;
        return this;
    }

    private MessageEnvelopeBuilder applyFieldValue(
            final Descriptors.FieldDescriptor tmp,
            final Object value) {
        CommonUtils.addProtoRepeatedField(this, tmp, this, value);
        return this;
    }

    private MessageEnvelopeBuilder setFieldValue(
            final Descriptors.FieldDescriptor tmp,
            final Object value) {
        CommonUtils.setProtoField(this, tmp, this, value);
        return this;
    }

    private MessageEnvelopeBuilder clearFieldValue(
            final Descriptors.FieldDescriptor tmp) {
        CommonUtils.clearProtoField(this, tmp, this);
        return this;
    }

    private MessageEnvelopeBuilder clearOneofValue(
            final Descriptors.OneofDescriptor descriptor) {
        CommonUtils.clearProtoOneof(this, descriptor, this);
        return this;
    }

    private MessageEnvelopeBuilder setRepeatedFieldValue(
            final Descriptors.FieldDescriptor tmp,
            final int index,
            final Object value) {
        CommonUtils.setProtoRepeatedField(this, tmp, this, index, value);
        return this;
    }

    private MessageEnvelopeBuilder mergeSourceUnknownFields(
            final UnknownFieldSet unknownFields) {
        return (MessageEnvelopeBuilder) super.mergeUnknownFields(unknownFields);
    }

    /**
     * A source field wins only when it differs from the default. Example: if this builder has type
     * 7 and the source has type 0, type stays 7; a source type of 3 would make it 3. Text fields
     * copy the source's raw String or ByteString without converting it.
     */
    public final MessageEnvelopeBuilder mergeFrom(
            final MessageEnvelope source) {
        // Merging the default instance changes nothing, so this returns early without calling
        // onChanged.
        if (source == MessageEnvelope.defaultInstance) {
            return this;
        }

        if (!source.getFromUser().isEmpty()) {
            fromUser = MessageEnvelope.rawFromUser(source);
            onChanged();
        }

        if (!source.getToUser().isEmpty()) {
            toUser = MessageEnvelope.rawToUser(source);
            onChanged();
        }

        if (!source.getContent().isEmpty()) {
            content = MessageEnvelope.rawContent(source);
            onChanged();
        }

        if (source.getType() != 0) {
            setType(source.getType());
        }

        if (source.getTimestamp() != 0L) {
            setTimestamp(source.getTimestamp());
        }

        if (source.hasHeader()) {
            mergeHeader(source.getHeader());
        }

        // The source's unknown fields are merged onto the builder's own rather than replacing
        // them.
        mergeSourceUnknownFields(MessageEnvelope.unknownFieldsOf(source));
        onChanged();
        return this;
    }

    /**
     * Builds without checks, then throws the library's uninitialized-message exception if the
     * result reports itself not initialized.
     */
    private MessageEnvelope buildChecked() {
        final MessageEnvelope result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }

        return result;
    }

    @Override
    public final Descriptors.Descriptor
    getDescriptorForType() {
        return PushProto.notifyDescriptor;
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return PushProto.notifyFieldAccessorTable.ensureFieldAccessorsInitialized(
                MessageEnvelope.class,
                MessageEnvelopeBuilder.class);
    }

    /**
     * The builder always reports itself initialized.
     */
    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return MessageEnvelope.defaultInstance;
    }

    @Override
    public final MessageEnvelopeBuilder clear() {
        return resetFields();
    }

    @Override
    public final MessageEnvelopeBuilder clearField(
            final Descriptors.FieldDescriptor tmp) {
        CommonUtils.clearProtoField(this, tmp, this);
        return this;
    }

    @Override
    public final MessageEnvelopeBuilder clearOneof(
            final Descriptors.OneofDescriptor descriptor) {
        CommonUtils.clearProtoOneof(this, descriptor, this);
        return this;
    }

    @Override
    public final MessageEnvelopeBuilder setField(
            final Descriptors.FieldDescriptor tmp,
            final Object value) {
        CommonUtils.setProtoField(this, tmp, this, value);
        return this;
    }

    @Override
    public final MessageEnvelopeBuilder setRepeatedField(
            final Descriptors.FieldDescriptor tmp,
            final int index,
            final Object value) {
        CommonUtils.setProtoRepeatedField(this, tmp, this, index, value);
        return this;
    }

    @Override
    public final MessageEnvelopeBuilder addRepeatedField(
            final Descriptors.FieldDescriptor tmp,
            final Object value) {
        CommonUtils.addProtoRepeatedField(this, tmp, this, value);
        return this;
    }

    @Override
    public final MessageEnvelopeBuilder mergeFrom(final Message m) {
        return mergeFromMessage(m);
    }

    @Override
    public final Message build() {
        return buildChecked();
    }

    /**
     * The builder-taking constructor leaves fields unset, so each field is copied in through
     * MessageEnvelope's static setters. Text fields keep whatever form they are held in, and the
     * same header reference is stored. onBuilt tells the base builder that a message was produced.
     */
    @Override
    public final MessageEnvelope buildPartial() {
        final MessageEnvelope result = new MessageEnvelope(this, (byte) 0);
        MessageEnvelope.setFromUser(result, fromUser);
        MessageEnvelope.setToUser(result, toUser);
        MessageEnvelope.setContent(result, content);
        MessageEnvelope.setType(result, type);
        MessageEnvelope.setTimestamp(result, timestamp);
        MessageEnvelope.setHeader(result, header);
        onBuilt();
        return result;
    }

    @Override
    public final MessageEnvelopeBuilder mergeFrom(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return mergeFromStream(input, extensionRegistry);
    }

    @Override
    public final MessageEnvelopeBuilder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
        return (MessageEnvelopeBuilder) super.mergeUnknownFields(unknownFields);
    }

    /**
     * Replaces the unknown fields outright, unlike mergeUnknownFields above, which combines them.
     */
    @Override
    public final MessageEnvelopeBuilder setUnknownFields(
            final UnknownFieldSet unknownFields) {
        super.setUnknownFieldsProto3(unknownFields);
        return this;
    }
}
