/*
 * Builds DetailMessage instances from five builder-side values: name, address, phone and remark
 * hold the nickname, avatar URL, signature and remark, and code holds the gender number. Data
 * enters through mergeInfo, either directly, from another Message via mergeFromMessage, or from a
 * byte stream via mergeFromStream. It leaves through buildPartial, which copies the five values
 * into a new DetailMessage. The overridden setField, clearField, oneof and repeated-field variants
 * hand the work to CommonUtils with this builder as target and return value, and the clear
 * variants reset through clearFields.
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

public final class InfoMessageBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder2 {
    /**
     * Gender number copied to and from DetailMessage; 0 is the default and mergeInfo treats it as
     * unset.
     */
    public int code;
    /**
     * Typed Object so the value returned by DetailMessage.getNickname is stored without
     * conversion; buildPartial hands it back through setNickname as is.
     */
    public Object name = "";
    /**
     * Avatar URL value, stored and handed back the same way as name.
     */
    public Object address = "";
    /**
     * Signature value, stored and handed back the same way as name.
     */
    public Object phone = "";
    /**
     * Remark value, stored and handed back the same way as name.
     */
    public Object remark = "";

    public InfoMessageBuilder() {
        // A null parent means changes are not reported to any enclosing builder.
        super(null);
        DetailMessage.usesFieldBuilders();
    }

    // On a parse failure the partially read message is still merged before rethrowing.
    private InfoMessageBuilder mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        // Declared outside the inner try so the outer handler can still merge whatever was read
        // before the failure.
        DetailMessage unfinished = null;
        DetailMessage detailMessage;
        try {
            try {
                // The whole message is parsed before anything is merged, so on failure only the
                // unfinished message reaches the builder.
                detailMessage = (DetailMessage) DetailMessage.parser.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                unfinished = (DetailMessage) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the protobuf
                // exception wraps one, so callers see the original I/O error.
                throw e.unwrapIOException();
            }
        } catch (Throwable th) {
            // Any other Throwable from the parser leaves unfinished null, so nothing is merged and
            // the error propagates unchanged.
            if (unfinished != null) {
                mergeInfo(unfinished);
            }
            throw th;
        }
        if (detailMessage != null) {
            mergeInfo(detailMessage);
        }
        return this;
    }

    private InfoMessageBuilder appendRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.addProtoRepeatedField(this, fieldDescriptor, this, obj);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.addProtoRepeatedField(this, fieldDescriptor, this, obj);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor fieldDescriptor) {
        CommonUtils.clearProtoField(this, fieldDescriptor, this);
        return this;
    }

    @Override
    public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneofDescriptor) {
        CommonUtils.clearProtoOneof(this, oneofDescriptor, this);
        return this;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return DetailMessage.defaultInstance;
    }

    @Override
    public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet unknownFieldSet) {
        return (InfoMessageBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    @Override
    public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.setProtoField(this, fieldDescriptor, this, obj);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
        CommonUtils.setProtoRepeatedField(this, fieldDescriptor, this, i, obj);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet unknownFieldSet) {
        // setUnknownFieldsProto3 replaces the stored unknown fields rather than merging them into
        // the current set.
        super.setUnknownFieldsProto3(unknownFieldSet);
        return this;
    }

    @Override
    public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.addProtoRepeatedField(this, fieldDescriptor, this, obj);
        return this;
    }

    @Override
    public final Message.Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
        CommonUtils.clearProtoField(this, fieldDescriptor, this);
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneofDescriptor) {
        CommonUtils.clearProtoOneof(this, oneofDescriptor, this);
        return this;
    }

    @Override
    public final MessageLite getDefaultInstanceForType_2() {
        return DetailMessage.defaultInstance;
    }

    @Override
    public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFieldSet) {
        return (InfoMessageBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    @Override
    public final Message.Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.setProtoField(this, fieldDescriptor, this, obj);
        return this;
    }

    @Override
    public final Message.Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
        CommonUtils.setProtoRepeatedField(this, fieldDescriptor, this, i, obj);
        return this;
    }

    @Override
    public final Message.Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
        super.setUnknownFieldsProto3(unknownFieldSet);
        return this;
    }

    public final InfoMessageBuilder mergeInfo(DetailMessage detailMessage) {
        // The shared default instance carries no values, so merging it skips everything, including
        // the unknown-field merge and the final onChanged.
        if (detailMessage == DetailMessage.defaultInstance) {
            return this;
        }
        // Empty strings count as unset: merging a message whose nickname is "" keeps the current
        // name, while a nickname of "ab" replaces it.
        if (!detailMessage.getNickname().isEmpty()) {
            this.name = DetailMessage.getNickname(detailMessage);
            onChanged();
        }
        if (!detailMessage.getAvatarUrl().isEmpty()) {
            this.address = DetailMessage.getAvatarUrl(detailMessage);
            onChanged();
        }
        if (!detailMessage.getSignature().isEmpty()) {
            this.phone = DetailMessage.getSignature(detailMessage);
            onChanged();
        }
        // Same rule for gender: with code 2 in the builder, merging gender 0 keeps 2 and merging
        // gender 5 sets 5 through setCode.
        if (detailMessage.getGender() != 0) {
            setCode(detailMessage.getGender());
        }
        if (!detailMessage.getRemark().isEmpty()) {
            this.remark = DetailMessage.getRemark(detailMessage);
            onChanged();
        }
        // Unknown fields from the source are merged, not replaced, and onChanged runs even when no
        // known field was taken over.
        mergeUnknownFieldSet(DetailMessage.unknownFieldsOf(detailMessage));
        onChanged();
        return this;
    }

    @Override
    public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
        CommonUtils.clearProtoOneof(this, oneofDescriptor, this);
        return this;
    }

    @Override
    public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
        return (InfoMessageBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    private InfoMessageBuilder assignField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.setProtoField(this, fieldDescriptor, this, obj);
        return this;
    }

    private InfoMessageBuilder resetField(Descriptors.FieldDescriptor fieldDescriptor) {
        CommonUtils.clearProtoField(this, fieldDescriptor, this);
        return this;
    }

    private InfoMessageBuilder resetOneof(Descriptors.OneofDescriptor oneofDescriptor) {
        CommonUtils.clearProtoOneof(this, oneofDescriptor, this);
        return this;
    }

    private InfoMessageBuilder assignRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
        CommonUtils.setProtoRepeatedField(this, fieldDescriptor, this, i, obj);
        return this;
    }

    public InfoMessageBuilder(byte b) {
        // The byte argument is ignored; construction matches the no-argument form.
        this();
    }

    public InfoMessageBuilder(GeneratedMessageV3.BuilderParent builderParent) {
        // Attaches the builder to a parent so the GeneratedMessageV3 base can report changes
        // upward.
        super(builderParent);
        DetailMessage.usesFieldBuilders();
    }

    public InfoMessageBuilder(GeneratedMessageV3.BuilderParent builderParent, byte b) {
        // The byte argument is ignored; construction matches the parent-only form.
        this(builderParent);
    }

    /**
     * Stores the gender and marks the builder changed; mergeInfo reaches it only for a nonzero
     * gender.
     */
    private InfoMessageBuilder setCode(int i) {
        this.code = i;
        onChanged();
        return this;
    }

    private InfoMessageBuilder mergeFromMessage(Message message) {
        // A DetailMessage takes the field-by-field path of mergeInfo; any other Message goes to
        // the base class merge.
        if (message instanceof DetailMessage) {
            return mergeInfo((DetailMessage) message);
        }
        super.mergeFrom_2(message);
        return this;
    }

    private InfoMessageBuilder replaceUnknownFields(UnknownFieldSet unknownFieldSet) {
        super.setUnknownFieldsProto3(unknownFieldSet);
        return this;
    }

    private InfoMessageBuilder clearFields() {
        // The base clear runs first, then each of the five values returns to its default: empty
        // strings and gender 0.
        super.clear_2();
        this.name = "";
        this.address = "";
        this.phone = "";
        this.code = 0;
        this.remark = "";
        return this;
    }

    private InfoMessageBuilder mergeUnknownFieldSet(UnknownFieldSet unknownFieldSet) {
        return (InfoMessageBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    private DetailMessage buildChecked() {
        // Builds without stopping on missing values, then checks the result before returning it.
        DetailMessage buildPartial = buildPartial();
        if (buildPartial.isInitialized()) {
            return buildPartial;
        }
        // A result that reports itself uninitialized becomes the library's uninitialized-message
        // exception instead of being returned.
        throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
    }

    @Override
    public final DetailMessage buildPartial() {
        // The new message receives this builder in its constructor; the five values are then
        // written through DetailMessage's static setters in the same order mergeInfo reads them.
        DetailMessage detailMessage = new DetailMessage(this, (byte) 0);
        DetailMessage.setNickname(detailMessage, this.name);
        DetailMessage.setAvatarUrl(detailMessage, this.address);
        DetailMessage.setSignature(detailMessage, this.phone);
        DetailMessage.setGender(detailMessage, this.code);
        DetailMessage.setRemark(detailMessage, this.remark);
        // onBuilt records in the base class that the current state has been built.
        onBuilt();
        return detailMessage;
    }

    @Override
    public final Message build() {
        // Both build variants go through buildChecked, unlike buildPartial_2, which skips the
        // initialization check.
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
        clearFields();
        return this;
    }

    @Override
    public final GeneratedMessageV3.Builder clear_2() {
        clearFields();
        return this;
    }

    @Override
    public final Message.Builder clear() {
        clearFields();
        return this;
    }

    @Override
    public final MessageLite.Builder clear_3() {
        clearFields();
        return this;
    }

    @Override
    public final Descriptors.Descriptor getDescriptorForType() {
        return PushProto.sAuthDescriptor;
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // The descriptor and this accessor table both come from PushProto;
        // ensureFieldAccessorsInitialized binds the table to the DetailMessage and
        // InfoMessageBuilder pair.
        return PushProto.sAuthFieldAccessorTable.ensureFieldAccessorsInitialized(DetailMessage.class, InfoMessageBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // No builder value is required, so the builder reports itself initialized whatever its
        // contents.
        return true;
    }

    @Override
    public final AbstractMessage.Builder mergeFrom_5(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        // The four stream-merge overloads share mergeFromStream and differ only in declared return
        // type.
        mergeFromStream(codedInputStream, extensionRegistryLite);
        return this;
    }

    @Override
    public final AbstractMessage.Builder mergeFrom_2(Message message) {
        // Both message-merge overloads share mergeFromMessage.
        return mergeFromMessage(message);
    }

    @Override
    public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        mergeFromStream(codedInputStream, extensionRegistryLite);
        return this;
    }

    @Override
    public final Message.Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        mergeFromStream(codedInputStream, extensionRegistryLite);
        return this;
    }

    @Override
    public final Message.Builder mergeFrom(Message message) {
        return mergeFromMessage(message);
    }

    @Override
    public final MessageLite.Builder mergeFrom_4(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        mergeFromStream(codedInputStream, extensionRegistryLite);
        return this;
    }
}
