/*
 * Builds Ret messages from three pending values (title, count and timestamp), which buildPartial
 * copies into a new Ret through Ret's static setters. Merging from a Ret copies only its
 * non-default values and adds its unknown fields. Merging from a stream parses a Ret with
 * Ret.PARSER and merges the result, including a partial result when parsing fails. Reflective set,
 * clear and repeated-field operations go to CommonUtils helpers, and the numbered overloads such
 * as clear_2 and build_2 share the private implementations. Each change calls onChanged so that a
 * parent builder, if present, sees it.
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

public final class InfoBuilder extends GeneratedMessageV3.Builder
    implements MessageOrBuilder2 {
  /**
   * Holds the ret type as a raw int; mergeInfo copies it only when nonzero, and buildPartial
   * passes it to Ret.setRetType.
   */
  public int count = 0;
  /**
   * Holds the time copied from Ret.getTime; during merges, 0 counts as unset.
   */
  public long timestamp;
  /**
   * Raw id slot that keeps whatever object Ret.getIdRaw returned and hands it back to Ret.setId
   * unchanged, without converting it.
   */
  public Object title = "";

  /**
   * The byte only gives this constructor a distinct signature.
   */
  public InfoBuilder(GeneratedMessageV3.BuilderParent parent, byte unused) {
    super(parent);
    Ret.shouldAlwaysUseFieldBuilders();
  }

  /**
   * With a parent, the onChanged calls report edits to that parent builder.
   */
  public InfoBuilder(GeneratedMessageV3.BuilderParent parent) {
    super(parent);
    Ret.shouldAlwaysUseFieldBuilders();
  }

  public InfoBuilder(byte unused) {
    this();
  }

  private InfoBuilder setCount(int value) {
    count = value;
    onChanged();
    return this;
  }

  /**
   * Parses a whole Ret from the stream and merges it, so values already in the builder survive
   * unless the parsed message carries non-default ones.
   */
  private InfoBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    Ret parsedMessage = null;
    try {
      parsedMessage = (Ret) Ret.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (Ret) e.getUnfinishedMessage();
      // Before this exception leaves, the finally block merges the partial message, so fields read
      // before the error stay in the builder.
      throw e.unwrapIOException();
    } finally {
      if (parsedMessage != null) {
        mergeInfo(parsedMessage);
      }
    }
    return this;
  }

  private InfoBuilder setTimestamp(long value) {
    timestamp = value;
    onChanged();
    return this;
  }

  public InfoBuilder() {
    // A null parent makes this a standalone builder with nobody to notify.
    super((GeneratedMessageV3.BuilderParent)null);
    Ret.shouldAlwaysUseFieldBuilders();
  }

  public final InfoBuilder mergeInfo(Ret other) {
    // Checks identity with the shared default, which has nothing to merge, and returns at once.
    if (other == Ret.DEFAULT_INSTANCE) {
      return this;
    }
    // Empty, zero and 0L count as unset, so a merge can never clear a field; for example, merging
    // a Ret with id "" and time 5 sets only timestamp to 5 and keeps the current title.
    if (!other.getId().isEmpty()) {
      title = Ret.getIdRaw(other);
      onChanged();
    }
    if (Ret.getRetTypeRaw(other) != 0) {
      count = other.getRetTypeValue();
      onChanged();
    }
    if (other.getTime() != 0L) {
      timestamp = other.getTime();
      onChanged();
    }
    // Unknown fields are merged rather than replaced, so repeated merges accumulate them.
    mergeUnknownValue(Ret.getUnknownFieldSet(other));
    onChanged();
    return this;
  }

  @Override
  public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
    return PushProto.retFieldAccessorTable.ensureFieldAccessorsInitialized(Ret.class, InfoBuilder.class);
  }

  private InfoBuilder mergeUnknownValue(UnknownFieldSet unknownFields) {
    return (InfoBuilder)super.mergeUnknownFields_2(unknownFields);
  }
  private InfoBuilder setFieldValue(Descriptors.FieldDescriptor field, Object value) {
    CommonUtils.setProtoField(this, field, this, value);
    return this;
  }
  private InfoBuilder clearFieldValue(Descriptors.FieldDescriptor field) {
    CommonUtils.clearProtoField(this, field, this);
    return this;
  }
  private InfoBuilder clearOneofValue(Descriptors.OneofDescriptor oneof) {
    CommonUtils.clearProtoOneof(this, oneof, this);
    return this;
  }
  private InfoBuilder setRepeatedValue(Descriptors.FieldDescriptor field, int index, Object value) {
    CommonUtils.setProtoRepeatedField(this, field, this, index, value);
    return this;
  }
  private InfoBuilder addRepeatedValue(Descriptors.FieldDescriptor field, Object value) {
    CommonUtils.addProtoRepeatedField(this, field, this, value);
    return this;
  }
  private InfoBuilder replaceUnknownFields(UnknownFieldSet unknownFields) {
    super.setUnknownFieldsProto3(unknownFields);
    return (InfoBuilder)this;
  }

  private InfoBuilder mergeMessage(Message message) {
    // A Ret is merged field by field through mergeInfo, and any other message type goes to the
    // generic reflective merge in the base class.
    if (message instanceof Ret) {
      return mergeInfo((Ret)message);
    }
    super.mergeFrom_2(message);
    return this;
  }
  private InfoBuilder resetFields() {
    // Clears the base builder state first, then restores the same defaults that mergeInfo treats
    // as unset.
    super.clear_2();
    title = "";
    count = 0;
    timestamp = 0L;
    return this;
  }

  private Ret buildChecked() {
    // build and build_2 go through here, so a result that fails isInitialized raises an
    // uninitialized-message exception instead of being returned.
    Ret result = buildPartial();
    if (!result.isInitialized()) {
      throw AbstractMessage.Builder.newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public final GeneratedMessageV3.Builder clear_2() {
    // clear, clear_2, clear_3 and clear_4 all reset through resetFields.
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
  public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
    CommonUtils.clearProtoOneof(this, oneof, this);
    return this;
  }
  @Override
  public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneof) {
    CommonUtils.clearProtoOneof(this, oneof, this);
    return this;
  }
  @Override
  public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneof) {
    CommonUtils.clearProtoOneof(this, oneof, this);
    return this;
  }
  @Override
  public final Message.Builder clearField(Descriptors.FieldDescriptor field) {
    CommonUtils.clearProtoField(this, field, this);
    return this;
  }
  @Override
  public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor field) {
    CommonUtils.clearProtoField(this, field, this);
    return this;
  }
  @Override
  public final AbstractMessage.Builder clear_4() {
    resetFields();
    return this;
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
  public final Ret buildPartial() {
    // Hands this builder to the Ret constructor, then copies the three pending values into the new
    // message through Ret's static setters.
    Ret result = new Ret(this, (byte) 0);
    Ret.setId(result, title);
    Ret.setRetType(result, count);
    Ret.setTime(result, timestamp);
    // Runs only after every field has been copied into result.
    onBuilt();
    return result;
  }

  @Override
  public final Message.Builder setField(Descriptors.FieldDescriptor field, Object value) {
    CommonUtils.setProtoField(this, field, this, value);
    return this;
  }
  @Override
  public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor field, Object value) {
    CommonUtils.setProtoField(this, field, this, value);
    return this;
  }
  @Override
  public final Message.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
    CommonUtils.setProtoRepeatedField(this, field, this, index, value);
    return this;
  }
  @Override
  public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
    CommonUtils.setProtoRepeatedField(this, field, this, index, value);
    return this;
  }
  @Override
  public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
    CommonUtils.addProtoRepeatedField(this, field, this, value);
    return this;
  }
  @Override
  public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor field, Object value) {
    CommonUtils.addProtoRepeatedField(this, field, this, value);
    return this;
  }
  @Override
  public final Descriptors.Descriptor getDescriptorForType() {
    return PushProto.retDescriptor;
  }
  @Override
  public final Message getDefaultInstanceForType() {
    return Ret.DEFAULT_INSTANCE;
  }
  @Override
  public final MessageLite getDefaultInstanceForType_2() {
    return Ret.DEFAULT_INSTANCE;
  }
  @Override
  public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
    return (InfoBuilder)super.mergeUnknownFields_2(unknownFields);
  }
  @Override
  public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
    return (InfoBuilder)super.mergeUnknownFields_2(unknownFields);
  }
  @Override
  public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet unknownFields) {
    return (InfoBuilder)super.mergeUnknownFields_2(unknownFields);
  }
  @Override
  public final Message.Builder setUnknownFields(UnknownFieldSet unknownFields) {
    super.setUnknownFieldsProto3(unknownFields);
    return this;
  }
  @Override
  public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet unknownFields) {
    super.setUnknownFieldsProto3(unknownFields);
    return this;
  }
  @Override
  public final Message.Builder mergeFrom(Message message) {
    // Both mergeFrom(Message) overloads share mergeMessage, and the four stream overloads below
    // share mergeFromStream.
    return mergeMessage(message);
  }
  @Override
  public final AbstractMessage.Builder mergeFrom_2(Message message) {
    return mergeMessage(message);
  }
  @Override
  public final Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }
  @Override
  public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }
  @Override
  public final MessageLite.Builder mergeFrom_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }
  @Override
  public final AbstractMessage.Builder mergeFrom_5(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }
  @Override
  public final boolean isInitialized() {
    // Always reports true for the builder itself, without looking at the pending values.
    return true;
  }
}
