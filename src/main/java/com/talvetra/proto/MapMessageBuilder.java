/*
 * Builds UserInfo messages from seven fields held on the builder: four text fields, age, timestamp
 * and level. Data enters through field setters, through mergeFromMessage, or through
 * mergeFromStream, which parses a UserInfo and then merges it. Data leaves through buildPartial,
 * which copies every field into a new UserInfo. The many suffixed overrides of clear, mergeFrom,
 * setField and similar calls all funnel into a few private methods. Each edit calls onChanged so a
 * parent builder, if any, sees the change.
 */
package com.talvetra.proto;

import app.util.CommonUtils;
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

import java.io.IOException;

public final class MapMessageBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder2 {
    /**
     * The four text fields are typed Object because they receive whatever UserInfo's raw field
     * getters return. Both constructors start them at "", so buildPartial never copies a null.
     */
    public Object nickname;
    public Object avatarUrl;
    public Object signature;
    public int age;
    public long timestamp;
    public Object location;
    public int level;

    public MapMessageBuilder() {
        super(null);
        this.nickname = "";
        this.avatarUrl = "";
        this.signature = "";
        this.location = "";
        UserInfo.alwaysUseFieldBuilders();
    }

    /**
     * Parses one full UserInfo from the stream and merges it into this builder.
     */
    private MapMessageBuilder mergeFromStream(CodedInputStream stream, ExtensionRegistryLite lite) throws IOException {
        UserInfo profile = null;
        try {
            try {
                profile = (UserInfo) UserInfo.PARSER.parsePartialFrom(stream, lite);
            } catch (InvalidProtocolBufferException e) {
                profile = (UserInfo) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the parse failure
                // came from the stream itself.
                throw e.unwrapIOException();
            }
        } finally {
            // The finally block merges whatever was parsed, even a partial message from a failed
            // parse, before the exception propagates. If the parser threw something else, profile
            // stays null and nothing is merged.
            if (profile != null) {
                mergeFromMessage(profile);
            }
        }
        return this;
    }

    private MapMessageBuilder setFieldValue(Descriptors.FieldDescriptor field, Object value) {
        // Reflective field edits here and below hand the descriptor and value to the shared
        // CommonUtils helpers and return this for chaining.
        CommonUtils.addProtoRepeatedField(this, field, this, value);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor field, Object value) {
        CommonUtils.addProtoRepeatedField(this, field, this, value);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor field) {
        CommonUtils.clearProtoField(this, field, this);
        return this;
    }

    @Override
    public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneof) {
        CommonUtils.clearProtoOneof(this, oneof, this);
        return this;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return UserInfo.DEFAULT_INSTANCE;
    }

    @Override
    public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet unknownFieldSet) {
        // The superclass merge returns its own builder type, so the result is cast back to this
        // class.
        return (MapMessageBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    @Override
    public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor field, Object value) {
        CommonUtils.setProtoField(this, field, this, value);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
        CommonUtils.setProtoRepeatedField(this, field, this, index, value);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet unknownFieldSet) {
        // Replaces, rather than merges, the builder's unknown fields.
        super.setUnknownFieldsProto3(unknownFieldSet);
        return this;
    }

    @Override
    public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
        CommonUtils.addProtoRepeatedField(this, field, this, value);
        return this;
    }

    @Override
    public final Message.Builder clearField(Descriptors.FieldDescriptor field) {
        CommonUtils.clearProtoField(this, field, this);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneof) {
        CommonUtils.clearProtoOneof(this, oneof, this);
        return this;
    }

    @Override
    public final MessageLite getDefaultInstanceForType_2() {
        return UserInfo.DEFAULT_INSTANCE;
    }

    @Override
    public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFieldSet) {
        return (MapMessageBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    @Override
    public final Message.Builder setField(Descriptors.FieldDescriptor field, Object value) {
        CommonUtils.setProtoField(this, field, this, value);
        return this;
    }

    @Override
    public final Message.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
        CommonUtils.setProtoRepeatedField(this, field, this, index, value);
        return this;
    }

    @Override
    public final Message.Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
        super.setUnknownFieldsProto3(unknownFieldSet);
        return this;
    }

    public final MapMessageBuilder mergeFromMessage(UserInfo profile) {
        // The default instance holds only default values, so merging it would change nothing;
        // returning early also skips onChanged.
        if (profile == UserInfo.DEFAULT_INSTANCE) {
            return this;
        }
        // Proto3 merge rules apply: only non-empty text and non-zero numbers overwrite. For
        // example, a builder holding age 30 merged with a profile whose age is 0 keeps 30, so a
        // merge can never reset a field to its default.
        if (!profile.getNickname().isEmpty()) {
            this.nickname = UserInfo.getNicknameField(profile);
            onChanged();
        }
        if (!profile.getAvatarUrl().isEmpty()) {
            this.avatarUrl = UserInfo.getAvatarUrlField(profile);
            onChanged();
        }
        if (!profile.getSignature().isEmpty()) {
            this.signature = UserInfo.getSignatureField(profile);
            onChanged();
        }
        if (profile.getAge() != 0) {
            this.age = profile.getAge();
            onChanged();
        }
        if (profile.getTimestamp() != 0L) {
            this.timestamp = profile.getTimestamp();
            onChanged();
        }
        if (!profile.getLocation().isEmpty()) {
            this.location = UserInfo.getLocationField(profile);
            onChanged();
        }
        if (profile.getLevel() != 0) {
            this.level = profile.getLevel();
            onChanged();
        }
        // Unknown fields from the source are merged in, and onChanged fires even when no known
        // field changed.
        mergeUnknownFieldsInternal(UserInfo.getUnknownFieldsOf(profile));
        onChanged();
        return this;
    }

    @Override
    public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
        CommonUtils.clearProtoOneof(this, oneof, this);
        return this;
    }

    @Override
    public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
        return (MapMessageBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    private MapMessageBuilder setFieldInternal(Descriptors.FieldDescriptor field, Object value) {
        CommonUtils.setProtoField(this, field, this, value);
        return this;
    }

    private MapMessageBuilder clearFieldInternal(Descriptors.FieldDescriptor field) {
        CommonUtils.clearProtoField(this, field, this);
        return this;
    }

    private MapMessageBuilder clearOneofInternal(Descriptors.OneofDescriptor oneof) {
        CommonUtils.clearProtoOneof(this, oneof, this);
        return this;
    }

    private MapMessageBuilder setRepeatedFieldInternal(Descriptors.FieldDescriptor field, int index, Object value) {
        CommonUtils.setProtoRepeatedField(this, field, this, index, value);
        return this;
    }

    public MapMessageBuilder(byte b) {
        this();
    }

    public MapMessageBuilder(GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        this.nickname = "";
        this.avatarUrl = "";
        this.signature = "";
        this.location = "";
        UserInfo.alwaysUseFieldBuilders();
    }

    public MapMessageBuilder(GeneratedMessageV3.BuilderParent parent, byte b) {
        this(parent);
    }

    /**
     * Writes the age field and notifies the parent.
     */
    private MapMessageBuilder setCount(int value) {
        this.age = value;
        onChanged();
        return this;
    }

    private MapMessageBuilder setTimestamp(long value) {
        this.timestamp = value;
        onChanged();
        return this;
    }

    /**
     * UserInfo sources use the field-by-field merge above; any other message type goes to the
     * superclass's reflective merge.
     */
    private MapMessageBuilder mergeFromAny(Message other) {
        if (other instanceof UserInfo) {
            return mergeFromMessage((UserInfo) other);
        }
        super.mergeFrom_2(other);
        return this;
    }

    private MapMessageBuilder setUnknownFieldsInternal(UnknownFieldSet unknownFieldSet) {
        super.setUnknownFieldsProto3(unknownFieldSet);
        return this;
    }

    private MapMessageBuilder resetFields() {
        // The superclass clear runs first, then each field returns to the value its constructor
        // gives.
        super.clear_2();
        this.nickname = "";
        this.avatarUrl = "";
        this.signature = "";
        this.age = 0;
        this.timestamp = 0L;
        this.location = "";
        this.level = 0;
        return this;
    }

    private MapMessageBuilder setStatus(int value) {
        // Writes the level field and notifies the parent.
        this.level = value;
        onChanged();
        return this;
    }

    private MapMessageBuilder mergeUnknownFieldsInternal(UnknownFieldSet unknownFieldSet) {
        return (MapMessageBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    private UserInfo buildChecked() {
        // Builds first, then checks the result; UserInfo's isInitialized decides whether the build
        // succeeds or throws.
        UserInfo profile = buildPartial();
        if (profile.isInitialized()) {
            return profile;
        }
        throw AbstractMessage.Builder.newUninitializedMessageException(profile);
    }

    @Override
    public final UserInfo buildPartial() {
        // Every builder field is copied into the new message through UserInfo's static setters, so
        // any field added here needs a matching setter call.
        UserInfo profile = new UserInfo(this, (byte) 0);
        UserInfo.setNickname(profile, this.nickname);
        UserInfo.setAvatarUrl(profile, this.avatarUrl);
        UserInfo.setSignature(profile, this.signature);
        UserInfo.setAge(profile, this.age);
        UserInfo.setTimestamp(profile, this.timestamp);
        UserInfo.setLocation(profile, this.location);
        UserInfo.setLevel(profile, this.level);
        // onBuilt marks the builder as clean, so the next edit notifies the parent again.
        onBuilt();
        return profile;
    }

    @Override
    public final Message build() {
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
    public final Descriptors.Descriptor getDescriptorForType() {
        return PushProto.msgDescriptor;
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return PushProto.msgFieldAccessorTable.ensureFieldAccessorsInitialized(UserInfo.class, MapMessageBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // No field of this builder is required, so it reports itself complete in every state.
        return true;
    }

    @Override
    public final AbstractMessage.Builder mergeFrom_5(CodedInputStream input, ExtensionRegistryLite extension) throws IOException {
        // Each stream-based mergeFrom variant below routes to mergeFromStream, so all of them
        // share its partial-merge behavior on error.
        mergeFromStream(input, extension);
        return this;
    }

    @Override
    public final AbstractMessage.Builder mergeFrom_2(Message other) {
        // Message merges route through mergeFromAny, which picks the UserInfo fast path when it
        // can.
        return mergeFromAny(other);
    }

    @Override
    public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream input, ExtensionRegistryLite extension) throws IOException {
        mergeFromStream(input, extension);
        return this;
    }

    @Override
    public final Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extension) throws IOException {
        mergeFromStream(input, extension);
        return this;
    }

    @Override
    public final Message.Builder mergeFrom(Message other) {
        return mergeFromAny(other);
    }

    @Override
    public final MessageLite.Builder mergeFrom_4(CodedInputStream input, ExtensionRegistryLite extension) throws IOException {
        // Same stream merge as the other variants, returned as the lite builder type.
        mergeFromStream(input, extension);
        return this;
    }
}
