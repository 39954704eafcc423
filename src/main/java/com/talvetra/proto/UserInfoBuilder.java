/*
 * Mutable builder that assembles Item messages from three values: code becomes the page number,
 * name the title and remark the content, all copied into a new Item by buildPartial. Values arrive
 * through the descriptor-based setters, through mergeFromInfo from another Item, or by parsing a
 * stream with Item.PARSER and merging the result. The many interface overrides only forward to a
 * small set of private helpers, so changing a helper changes every entry point that shares it.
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

public final class UserInfoBuilder
    extends GeneratedMessageV3.Builder implements PushMessageOrBuilder {

  /**
   * Defaults are 0 and empty strings, which resetBuilder restores.
   */
  public int code;
  /**
   * Typed Object because mergeFromInfo stores whatever Item.getTitleRef or getContentRef returns,
   * without converting it.
   */
  public Object name = "";
  public Object remark = "";

  public UserInfoBuilder(GeneratedMessageV3.BuilderParent parent, byte b) {
    super(parent);
    Item.shouldAlwaysUseFieldBuilders();
  }

  public UserInfoBuilder(GeneratedMessageV3.BuilderParent parent) {
    super(parent);
    Item.shouldAlwaysUseFieldBuilders();
  }

  public UserInfoBuilder() {
    super(null);
    Item.shouldAlwaysUseFieldBuilders();
  }

  public UserInfoBuilder(byte b) {
    this();
  }

  /**
   * onChanged tells the base builder, and any parent builder, that the content changed.
   */
  private UserInfoBuilder setCode(int code) {
    this.code = code;
    onChanged();
    return this;
  }

  private UserInfoBuilder mergeFromMessage(Message message) {
    // Items are merged field by field; any other message goes through the base class's generic
    // mergeFrom_2.
    if (message instanceof Item) {
      return mergeFromInfo((Item) message);
    } else {
      super.mergeFrom_2(message);
      return this;
    }
  }

  private UserInfoBuilder mergeFromStream(CodedInputStream stream, ExtensionRegistryLite lite)
      throws IOException {
    Item info = null;
    try {
      // Parses a whole Item first, then merges it into this builder.
      info = (Item) Item.PARSER.parsePartialFrom(stream, lite);
    } catch (InvalidProtocolBufferException e) {
      // On a parse error the partly read Item is taken from the exception, so the finally block
      // still merges what was read before the error is rethrown, unwrapped to its IOException
      // cause when there is one.
      info = (Item) e.getUnfinishedMessage();
      throw e.unwrapIOException();
    } finally {
      // info stays null when parsing fails with any other exception, and then nothing is merged.
      if (info != null) {
        mergeFromInfo(info);
      }
    }
    return this;
  }

  private UserInfoBuilder mergeUnknownSet(UnknownFieldSet set) {
    return (UserInfoBuilder) super.mergeUnknownFields_2(set);
  }

  private UserInfoBuilder assignField(
      Descriptors.FieldDescriptor descriptor, Object object) {
    CommonUtils.setProtoField(this, descriptor, this, object);
    return this;
  }

  private UserInfoBuilder setRepeatedValue(
      Descriptors.FieldDescriptor descriptor, int i, Object object) {
    CommonUtils.setProtoRepeatedField(this, descriptor, this, i, object);
    return this;
  }

  private UserInfoBuilder setUnknownSet(UnknownFieldSet set) {
    super.setUnknownFieldsProto3(set);
    return (UserInfoBuilder) this;
  }

  /**
   * Clears the base builder's state first, then resets the three values to their defaults.
   */
  private UserInfoBuilder resetBuilder() {
    super.clear_2();
    code = 0;
    name = "";
    remark = "";
    return this;
  }

  /**
   * Unlike buildPartial, this rejects an Item whose isInitialized is false by throwing an
   * UninitializedMessageException.
   */
  private Item buildChecked() {
    Item message = buildPartial();
    if (!message.isInitialized()) {
      throw AbstractMessage.Builder.newUninitializedMessageException(message);
    }
    return message;
  }

  private UserInfoBuilder clearFieldValue(
      Descriptors.FieldDescriptor descriptor) {
    CommonUtils.clearProtoField(this, descriptor, this);
    return this;
  }

  private UserInfoBuilder addRepeatedValue(
      Descriptors.FieldDescriptor descriptor, Object object) {
    CommonUtils.addProtoRepeatedField(this, descriptor, this, object);
    return this;
  }

  private UserInfoBuilder clearOneofValue(
      Descriptors.OneofDescriptor oneofDescriptor) {
    CommonUtils.clearProtoOneof(this, oneofDescriptor, this);
    return this;
  }

  @Override
  public final Item buildPartial() {
    // The Item is created from this builder, then the three values are copied over through Item's
    // static setters; onBuilt tells the base class that a message was produced.
    Item message = new Item(this, (byte) 0);
    Item.setPageNumber(message, code);
    Item.setTitle(message, name);
    Item.setContent(message, remark);
    onBuilt();
    return message;
  }

  public final UserInfoBuilder mergeFromInfo(Item message) {
    // Merging the shared empty Item is skipped by identity, since there is nothing to copy.
    if (message == Item.DEFAULT_INSTANCE) {
      return this;
    }
    // Only non-default values overwrite: merging an Item with page number 0 and title "x" leaves
    // code unchanged and sets name to the title's stored reference.
    if (message.getPageNumber() != 0) {
      setCode(message.getPageNumber());
    }
    if (!message.getTitle().isEmpty()) {
      name = Item.getTitleRef(message);
      onChanged();
    }
    if (!message.getContent().isEmpty()) {
      remark = Item.getContentRef(message);
      onChanged();
    }
    // Unknown fields are merged in, and onChanged fires even when no field was copied.
    mergeUnknownSet(Item.getUnknownFieldsOf(message));
    onChanged();
    return this;
  }

  /**
   * The descriptor-based overrides for both interface variants forward to the same private
   * helpers.
   */
  @Override
  public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor field, Object value) {
    return addRepeatedValue(field, value);
  }

  @Override
  public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor field) {
    return clearFieldValue(field);
  }

  @Override
  public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneofDescriptor) {
    return clearOneofValue(oneofDescriptor);
  }

  @Override
  public final Message getDefaultInstanceForType() {
    return Item.DEFAULT_INSTANCE;
  }

  @Override
  public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet unknownFields) {
    return mergeUnknownSet(unknownFields);
  }

  @Override
  public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor field, Object value) {
    return assignField(field, value);
  }

  @Override
  public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
    return setRepeatedValue(field, index, value);
  }

  @Override
  public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet unknownFields) {
    return setUnknownSet(unknownFields);
  }

  @Override
  public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
    return addRepeatedValue(field, value);
  }

  @Override
  public final Message.Builder clearField(Descriptors.FieldDescriptor field) {
    return clearFieldValue(field);
  }

  @Override
  public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneofDescriptor) {
    return clearOneofValue(oneofDescriptor);
  }

  @Override
  public final MessageLite getDefaultInstanceForType_2() {
    return Item.DEFAULT_INSTANCE;
  }

  @Override
  public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
    return mergeUnknownSet(unknownFields);
  }

  @Override
  public final Message.Builder setField(Descriptors.FieldDescriptor field, Object value) {
    return assignField(field, value);
  }

  @Override
  public final Message.Builder setRepeatedField(
      Descriptors.FieldDescriptor field, int index, Object value) {
    return setRepeatedValue(field, index, value);
  }

  @Override
  public final Message.Builder setUnknownFields(UnknownFieldSet unknownFields) {
    return setUnknownSet(unknownFields);
  }

  @Override
  public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
    return clearOneofValue(oneof);
  }

  @Override
  public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
    return mergeUnknownSet(unknownFields);
  }

  /**
   * Both build variants go through buildChecked, while buildPartial_2 skips the check.
   */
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

  /**
   * Every clear variant resets through resetBuilder.
   */
  @Override
  public final AbstractMessage.Builder clear_4() {
    return resetBuilder();
  }

  @Override
  public final GeneratedMessageV3.Builder clear_2() {
    return resetBuilder();
  }

  @Override
  public final Message.Builder clear() {
    return resetBuilder();
  }

  @Override
  public final MessageLite.Builder clear_3() {
    return resetBuilder();
  }

  @Override
  public final Descriptors.Descriptor getDescriptorForType() {
    return PushProto.disconnectDescriptor;
  }

  @Override
  public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
    // Accessor table for Item and this builder, set up on first use by
    // ensureFieldAccessorsInitialized.
    return PushProto.disconnectFieldAccessorTable
        .ensureFieldAccessorsInitialized(Item.class, UserInfoBuilder.class);
  }

  /**
   * The builder itself enforces no required fields; buildChecked still asks the built Item.
   */
  @Override
  public final boolean isInitialized() {
    return true;
  }

  /**
   * All four stream overloads share mergeFromStream, so they behave the same on partial input.
   */
  @Override
  public final AbstractMessage.Builder mergeFrom_5(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }

  @Override
  public final AbstractMessage.Builder mergeFrom_2(Message other) {
    return mergeFromMessage(other);
  }

  @Override
  public final AbstractMessageLite.Builder mergeFrom_3(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }

  @Override
  public final Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }

  @Override
  public final Message.Builder mergeFrom(Message other) {
    return mergeFromMessage(other);
  }

  @Override
  public final MessageLite.Builder mergeFrom_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return mergeFromStream(input, extensionRegistry);
  }
}
