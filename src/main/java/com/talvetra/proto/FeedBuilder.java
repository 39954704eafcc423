/*
 * Collects two Object-typed fields, a long and a nested UserProfile, and turns them into an
 * Envelope message. Data comes in three ways: merged field by field from another Envelope, parsed
 * from a CodedInputStream through Envelope.PARSER and then merged, or passed as a generic Message
 * that is sent to the Envelope path when possible. Reflective set, clear and add calls go to
 * FieldOperations, with this builder passed as both arguments. buildPartial copies the four public
 * fields into a new Envelope through its static setters, and every clear variant resets them
 * through resetFields. Each change goes through onChanged, so a parent builder, if present, is
 * told about it.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UnknownFieldSet;

import common.proto.builder.support.FieldOperations;

import java.io.IOException;

public final class FeedBuilder extends
        com.google.protobuf.GeneratedMessageV3.Builder implements
        MessageOrBuilder2 {
    /**
     * Typed Object so it can hold whatever Envelope.getName returns; resetFields restores the
     * empty-string default shown here.
     */
    public java.lang.Object title = "";
    /**
     * Filled from Envelope.getUrl in mergeFrom, and reset to the empty string by resetFields.
     */
    public java.lang.Object content = "";
    /**
     * Zero is both the default and the value mergeFrom ignores in a source message, so a source
     * createdAt of 0 never overwrites a value already here.
     */
    public long updateTime ;
    /**
     * Null means no payload; mergeExtra stores the first payload directly and merges only when one
     * is already present.
     */
    public com.talvetra.proto.UserProfile extra = null;

    /**
     * A null parent makes this a standalone builder with no one to notify on changes.
     */
    public FeedBuilder() {
        super(null);
        Envelope.maybeForceBuilderInitialization();
    }

    // The byte parameter only selects this overload and is ignored.
    public FeedBuilder(byte marker) {
        this();
    }

    /**
     * With a parent, onChanged calls report edits to that parent builder.
     */
    public FeedBuilder(GeneratedMessageV3.BuilderParent parent) {
        super(parent);

        Envelope.maybeForceBuilderInitialization();
    }

    // The byte parameter only selects this overload and is ignored.
    public FeedBuilder(GeneratedMessageV3.BuilderParent parent, byte marker) {
        this(parent);
    }

    /**
     * Parses a partial Envelope and merges it into this builder, so fields the stream does not set
     * keep their current values here.
     */
    private FeedBuilder mergeFromStream(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        Envelope parsedMessage = null;
        try {
            parsedMessage = (Envelope) Envelope.PARSER.parsePartialFrom(input, extensionRegistry);
        }catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // On a parse error, the fields decoded before the failure are kept so the finally
            // block can still merge them.
            parsedMessage = (Envelope) e.getUnfinishedMessage();
            // unwrapIOException rethrows the underlying IOException when the protobuf exception
            // wraps one, and otherwise rethrows the exception itself.
            throw e.unwrapIOException();
        } finally {
            // This runs before the exception leaves the method, so a failed parse still leaves its
            // partial data in this builder.
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * Private twin of the public addRepeatedField overloads, using the same FieldOperations call.
     */
    private FeedBuilder doAddRepeatedField(Descriptors.FieldDescriptor field, Object value) {
        FieldOperations.addRepeatedField(this, field, this, value);
        return this;
    }

    /**
     * This and the other suffixed overrides below do the same work as the unsuffixed methods
     * further down; each returns this for chaining.
     */
    @Override
    public final GeneratedMessageV3.Builder addRepeatedField_2(com.google.protobuf.Descriptors.FieldDescriptor field,
                                                                             Object value) {
        FieldOperations.addRepeatedField(this, field, this, value);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder clearField_2(com.google.protobuf.Descriptors.FieldDescriptor field) {
        FieldOperations.clearField(this, field, this);
        return this;
    }

    @Override
    public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneof) {
        FieldOperations.clearOneof(this, oneof, this);
        return this;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        // Every default-instance method returns this shared instance, and mergeFrom compares
        // against it by identity.
        return Envelope.DEFAULT_INSTANCE;
    }

    @Override
    public final AbstractMessage.Builder mergeUnknownFields_3(
            final com.google.protobuf.UnknownFieldSet unknownFields) {
        // The superclass result is cast to FeedBuilder, so a superclass that returned a different
        // object would cause a ClassCastException here.
        return (FeedBuilder) super.mergeUnknownFields_2(unknownFields);
    }

    @Override
    public final GeneratedMessageV3.Builder setField_2(com.google.protobuf.Descriptors.FieldDescriptor field,
                                                                  Object value) {
        FieldOperations.setField(this, field, this, value);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder setRepeatedField_2(com.google.protobuf.Descriptors.FieldDescriptor field,
                                                                         int index, Object value) {
        FieldOperations.setRepeatedField(this, field, this, index, value);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder setUnknownFields_2(
            final com.google.protobuf.UnknownFieldSet unknownFields) {
        // Uses the proto3 variant of setUnknownFields from GeneratedMessageV3.Builder rather than
        // the plain setter.
        super.setUnknownFieldsProto3(unknownFields);
        return this;
    }

    @Override
    public final Message.Builder addRepeatedField(
            com.google.protobuf.Descriptors.FieldDescriptor field,
            Object value) {
        FieldOperations.addRepeatedField(this, field, this, value);
        return this;
    }

    @Override
    public final Message.Builder clearField(
            com.google.protobuf.Descriptors.FieldDescriptor field) {
        FieldOperations.clearField(this, field, this);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder clearOneof_2(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        FieldOperations.clearOneof(this, oneof, this);
        return this;
    }

    @Override
    public final MessageLite getDefaultInstanceForType_2() {
        return Envelope.DEFAULT_INSTANCE;
    }

    @Override
    public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
        return (FeedBuilder) super.mergeUnknownFields_2(unknownFields);
    }

    @Override
    public final Message.Builder setField(
            com.google.protobuf.Descriptors.FieldDescriptor field,
            Object value) {
        FieldOperations.setField(this, field, this, value);
        return this;
    }

    @Override
    public final Message.Builder setRepeatedField(
            com.google.protobuf.Descriptors.FieldDescriptor field,
            int index, Object value) {
        FieldOperations.setRepeatedField(this, field, this, index, value);
        return this;
    }

    @Override
    public final Message.Builder setUnknownFields(
            final com.google.protobuf.UnknownFieldSet unknownFields) {
        super.setUnknownFieldsProto3(unknownFields);
        return this;
    }

    /**
     * A source field is copied only when it differs from its default. For example, name "a", url
     * "" and createdAt 0 replace only title, while content and updateTime keep their values.
     */
    public final FeedBuilder mergeFrom(Envelope other) {
        // The identity check against the default instance skips all work, including the onChanged
        // calls.
        if (other == Envelope.DEFAULT_INSTANCE) {
            return this;
        }
        // Reads the value with the instance getter for the emptiness test but copies it with the
        // static Envelope.getName.
        if(!other.getName().isEmpty()){
            title = Envelope.getName(other);
            onChanged();
        }
        if(!other.getUrl().isEmpty()){
            content = Envelope.getUrl(other);
            onChanged();
        }
        if(other.getCreatedAt() != 0L){
            updateTime = other.getCreatedAt();
            onChanged();
        }
        // The payload is merged into the current extra rather than replacing it.
        if (other.hasPayload()) {
            mergeExtra(other.getPayload());
        }
        // Unknown fields from the source are merged after the known fields, and onChanged then
        // runs even if no known field changed.
        doMergeUnknownFields(Envelope.getUnknownFieldSet(other));
        onChanged();
        return this;
    }

    @Override
    public final Message.Builder clearOneof(
            com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        FieldOperations.clearOneof(this, oneof, this);
        return this;
    }

    @Override
    public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (FeedBuilder) super.mergeUnknownFields_2(unknownFields);
    }

    private FeedBuilder doSetField(Descriptors.FieldDescriptor field, Object value) {
        FieldOperations.setField(this, field, this, value);
        return this;
    }

    private FeedBuilder doClearField(Descriptors.FieldDescriptor field) {
        FieldOperations.clearField(this, field, this);
        return this;
    }

    private FeedBuilder doClearOneof(Descriptors.OneofDescriptor oneof) {
        FieldOperations.clearOneof(this, oneof, this);
        return this;
    }

    private FeedBuilder doSetRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
        FieldOperations.setRepeatedField(this, field, this, index, value);
        return this;
    }

    /**
     * Sets updateTime unconditionally, so unlike mergeFrom it does store 0.
     */
    private FeedBuilder setCreatedAt(long createdAt) {
        updateTime = createdAt;
        onChanged();
        return this;
    }

    /**
     * An Envelope takes the field-by-field path above; any other Message type goes to the
     * superclass generic merge.
     */
    private FeedBuilder mergeFromMessage(Message message) {
        if (message instanceof Envelope) {
            return mergeFrom((Envelope) message);
        }
        super.mergeFrom_2(message);
        return this;
    }

    private FeedBuilder doSetUnknownFields(UnknownFieldSet unknownFields) {
        super.setUnknownFieldsProto3(unknownFields);
        return this;
    }

    private FeedBuilder mergeExtra(com.talvetra.proto.UserProfile extra) {

        // With no current payload the given object is stored as is; otherwise a UserProfile
        // builder seeded with the current value merges the new one and builds a partial result.
        if (this.extra == null) {
            this.extra = extra;
        } else {
            this.extra = com.talvetra.proto.UserProfile.newBuilderFrom(this.extra).mergeExtra(extra).buildPartial();
        }
        onChanged();
        return this;
    }

    /**
     * Calls the superclass clear first, then restores the four fields to the defaults used at
     * declaration; it does not call onChanged itself.
     */
    private FeedBuilder resetFields() {
        super.clear_2();
        title = "";
        content = "";
        updateTime = 0L;
        extra = null;
        return this;
    }

    private FeedBuilder doMergeUnknownFields(UnknownFieldSet unknownFields) {
        return (FeedBuilder) super.mergeUnknownFields_2(unknownFields);
    }

    /**
     * buildPartial always builds; the exception is raised only when the built Envelope reports
     * that it is not initialized.
     */
    private Envelope buildChecked() {
        Envelope result = buildPartial();
        if (!result.isInitialized()) {
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final Envelope buildPartial() {
        // The Envelope is created from this builder and then filled through static setters, so its
        // fields match the builder at the moment of the call.
        Envelope result = new Envelope(this, (byte) 0);
        Envelope.setName(result, title);
        Envelope.setUrl(result, content);
        Envelope.setCreatedAt(result, updateTime);
        // A null extra is passed through unchanged, giving a message with no payload.
        Envelope.setPayload(result, extra);

        // onBuilt runs after every field is copied, so the notification only comes once the
        // Envelope is complete.
        onBuilt();
        return result;
    }

    @Override
    public final Message build() {
        // Both build overrides go through buildChecked and share its initialization check.
        return buildChecked();
    }

    @Override
    public final MessageLite build_2() {
        return buildChecked();
    }

    @Override
    public final MessageLite buildPartial_2() {
        return buildPartial();
    }

    @Override
    public final AbstractMessage.Builder clear_4() {
        resetFields();
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder clear_2() {
        resetFields();
        return this;
    }

    @Override
    public final Message.Builder clear() {
        resetFields();
        return this;
    }

    @Override
    public final MessageLite.Builder clear_3() {
        resetFields();
        return this;
    }

    @Override
    public final com.google.protobuf.Descriptors.Descriptor
    getDescriptorForType() {
        // Reflective operations that use this descriptor, such as those passed to FieldOperations,
        // work from PushProto.notifyV2Descriptor.
        return PushProto.notifyV2Descriptor;
    }

    @Override
    public final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Links the accessor table to the Envelope message class and this builder class, so
        // reflective field access on either goes through the same table.
        return PushProto.notifyV2FieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        Envelope.class, FeedBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // Always true, so this builder never reports missing fields; only the check on the built
        // Envelope in buildChecked can fail.
        return true;
    }

    @Override
    public final AbstractMessage.Builder mergeFrom_5(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // Every stream-based mergeFrom overload funnels into mergeFromStream and returns this only
        // when parsing succeeds; on failure the exception propagates after the partial merge.
        mergeFromStream(input, extensionRegistry);
        return this;
    }

    @Override
    public final AbstractMessage.Builder mergeFrom_2(Message message) {
        // Both Message-based overloads share the Envelope dispatch in mergeFromMessage.
        return mergeFromMessage(message);
    }

    @Override
    public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
    }

    @Override
    public final Message.Builder mergeFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
    }

    @Override
    public final Message.Builder mergeFrom(Message message) {
        return mergeFromMessage(message);
    }

    @Override
    public final MessageLite.Builder mergeFrom_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
    }
}
