/*
 * Mutable builder for UserProfile, holding one field per message field plus a string-to-string
 * map. The setters assign a value and call onChanged. mergeFromPayload copies only non-default
 * values from a message. mergeFrom on a stream parses a complete UserProfile and then merges it.
 * buildPartial copies every field into a new UserProfile through its static setters and freezes
 * the map it hands over, so the next map edit in the builder works on a copy.
 */
package com.talvetra.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import app.util.CommonUtils;

import java.io.IOException;

public final class PayloadBuilder
        extends GeneratedMessageV3.Builder<PayloadBuilder>
        implements MessageOrBuilder2 {
  /**
   * Mirror the UserProfile fields; the string fields are typed Object because mergeFromPayload
   * copies the raw stored value, which may be a String or a ByteString.
   */
  public int count;
  public int level;
  public int rank;
  public int score;
  public int depth;
  /**
   * Stays null until the first mutable access; reads in the meantime get a shared empty map field.
   */
  public MapField payloadData;
  public long timestamp;
  public long expireTime;
  public boolean enabled;
  public boolean isVisible;
  public Object name = "";
  public Object title = "";
  public Object url = "";
  public Object tag = "";
  public Object value = "";
  public Object signature = "";

  public PayloadBuilder() {
    UserProfile.alwaysUseFieldBuilders();
  }

  // The byte parameter only distinguishes this constructor's signature.
  public PayloadBuilder(byte marker) {
    this();
  }

  /**
   * With a parent, onChanged calls propagate change notices to that parent builder.
   */
  public PayloadBuilder(GeneratedMessageV3.BuilderParent builderParent) {
    super(builderParent);
    UserProfile.alwaysUseFieldBuilders();
  }

  public PayloadBuilder(GeneratedMessageV3.BuilderParent builderParent, byte marker) {
    this(builderParent);
  }

  /**
   * Each private setter stores its value and calls onChanged; the names differ from the fields
   * they write: setFlags writes level, setIndex writes rank, setSize writes depth, setCreateTime
   * writes timestamp and setUpdateTime writes expireTime.
   */
  private PayloadBuilder setCount(int value) {

    count = value;
    onChanged();
    return this;
  }

  private PayloadBuilder setCreateTime(long value) {

    timestamp = value;
    onChanged();
    return this;
  }

  /**
   * A UserProfile is merged field by field; any other message type goes to the superclass's
   * descriptor-based merge.
   */
  private PayloadBuilder mergeFromMessage(Message message) {
    if (message instanceof UserProfile) {
      return mergeFromPayload((UserProfile)message);
    } else {
      super.mergeFrom(message);
      return this;
    }
  }

  private PayloadBuilder setUnknownFieldSet(UnknownFieldSet unknownFieldSet) {
    super.setUnknownFieldsProto3(unknownFieldSet);
    return this;
  }

  private PayloadBuilder setEnabled(boolean value) {

    enabled = value;
    onChanged();
    return this;
  }

  /**
   * Resets every field to its proto3 default; clearing the map goes through the mutable accessor,
   * which creates the map if it is still null.
   */
  private PayloadBuilder clearAll() {
    super.clear();
    name = "";
    title = "";
    url = "";
    count = 0;
    tag = "";
    value = "";
    level = 0;
    signature = "";
    rank = 0;
    score = 0;
    depth = 0;
    internalGetMutablePayloadData().clear();
    timestamp = 0L;
    expireTime = 0L;
    enabled = false;
    isVisible = false;
    return this;
  }

  private PayloadBuilder setFlags(int value) {

    level = value;
    onChanged();
    return this;
  }

  private PayloadBuilder setUpdateTime(long value) {

    expireTime = value;
    onChanged();
    return this;
  }

  private PayloadBuilder mergeUnknownFieldSet(UnknownFieldSet unknownFieldSet) {
    return (PayloadBuilder)super.mergeUnknownFields(unknownFieldSet);
  }

  private PayloadBuilder setVisible(boolean value) {

    isVisible = value;
    onChanged();
    return this;
  }

  /**
   * Throws an UninitializedMessageException when the built result reports that it is not
   * initialized.
   */
  private UserProfile buildChecked() {
    UserProfile result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  private PayloadBuilder setIndex(int value) {

    rank = value;
    onChanged();
    return this;
  }

  private MapField internalGetPayloadData() {
    if (payloadData == null) {
      return MapField.emptyMapField(
        PayloadMapDefaults.DEFAULT_ENTRY);
    }
    return payloadData;
  }

  private PayloadBuilder setScore(int value) {

    score = value;
    onChanged();
    return this;
  }

  /**
   * Field number 12 is the only map field; any other number throws.
   */
  @SuppressWarnings({"rawtypes"})
  @Override
  public final MapField internalGetMapField(
      int number) {
    switch (number) {
      case 12:
        return internalGetPayloadData();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }
  @SuppressWarnings({"rawtypes"})
  @Override
  public final MapField internalGetMutableMapField(
      int number) {
    switch (number) {
      case 12:
        return internalGetMutablePayloadData();
      default:
        throw new RuntimeException(
            "Invalid map field number: " + number);
    }
  }

  /**
   * buildPartial makes the map immutable and gives the same MapField object to the built message,
   * so the copy taken here keeps later edits from reaching that message. For example, build once,
   * then put a key: the map is copied first and the put lands in the copy.
   */
  private MapField internalGetMutablePayloadData() {
    onChanged();
    if (payloadData == null) {
      payloadData = MapField.newMapField(
          PayloadMapDefaults.DEFAULT_ENTRY);
    }
    if (!payloadData.isMutable()) {
      payloadData = payloadData.copy();
    }
    return payloadData;
  }

  private PayloadBuilder setSize(int value) {

    depth = value;
    onChanged();
    return this;
  }

  /**
   * Delegates to the same repeated-field add helper that addRepeatedField uses.
   */
  private PayloadBuilder setFieldValue(
      Descriptors.FieldDescriptor field,
      Object value) {
    CommonUtils.addProtoRepeatedField(this, field, this, value);
    return this;
  }

  @Override
  public final PayloadBuilder addRepeatedField(
      Descriptors.FieldDescriptor field,
      Object value) {
    CommonUtils.addProtoRepeatedField(this, field, this, value);
    return this;
  }

  @Override
  public final PayloadBuilder clearField(
      Descriptors.FieldDescriptor field) {
    CommonUtils.clearProtoField(this, field, this);
    return this;
  }

  @Override
  public final PayloadBuilder clearOneof(
      Descriptors.OneofDescriptor oneof) {
    CommonUtils.clearProtoOneof(this, oneof, this);
    return this;
  }

  @Override
  public final UserProfile getDefaultInstanceForType() {
    return UserProfile.defaultInstance;
  }

  @Override
  public final PayloadBuilder mergeUnknownFields(
      final UnknownFieldSet unknownFields) {
    return (PayloadBuilder)super.mergeUnknownFields(unknownFields);
  }

  @Override
  public final PayloadBuilder setField(Descriptors.FieldDescriptor field, Object value) {
    CommonUtils.setProtoField(this, field, this, value);
    return this;
  }

  @Override
  public final PayloadBuilder setRepeatedField(
      Descriptors.FieldDescriptor field, int index, Object value) {
    CommonUtils.setProtoRepeatedField(this, field, this, index, value);
    return this;
  }

  @Override
  public final PayloadBuilder setUnknownFields(
      final UnknownFieldSet unknownFields) {
    super.setUnknownFieldsProto3(unknownFields);
    return this;
  }

  @Override
  public final UserProfile build() {
    return buildChecked();
  }

  @Override
  public final PayloadBuilder clear() {
    clearAll();
    return this;
  }

  @Override
  public final Descriptors.Descriptor getDescriptorForType() {
    return PushProto.notifyInfoDescriptor;
  }

  @Override
  public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
    return PushProto.notifyInfoFieldAccessorTable
        .ensureFieldAccessorsInitialized(
            UserProfile.class, PayloadBuilder.class);
  }

  @Override
  public final PayloadBuilder mergeFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    mergeFromStream(input, extensionRegistry);
    return this;
  }

  @Override
  public final PayloadBuilder mergeFrom(Message message) {
    return mergeFromMessage(message);
  }

  @Override
  public final boolean isInitialized() {
    return true;
  }

  /**
   * Copies every builder field into the new message, then marks the shared map immutable, so the
   * built message cannot change through this builder's later edits.
   */
  @Override
  public final UserProfile buildPartial() {
    UserProfile result = new UserProfile(this, (byte) 0);
    UserProfile.setName(result, name);
    UserProfile.setTitle(result, title);
    UserProfile.setUrl(result, url);
    UserProfile.setCount(result, count);
    UserProfile.setTag(result, tag);
    UserProfile.setValue(result, value);
    UserProfile.setLevel(result, level);
    UserProfile.setSignature(result, signature);
    UserProfile.setRank(result, rank);
    UserProfile.setScore(result, score);
    UserProfile.setDepth(result, depth);
    // When payloadData is still null, this passes the shared empty map field.
    UserProfile.setPayloadData(result, internalGetPayloadData());
    UserProfile.getPayloadData(result).makeImmutable();
    UserProfile.setTimestamp(result, timestamp);
    UserProfile.setExpireTime(result, expireTime);
    UserProfile.setEnabled(result, enabled);
    UserProfile.setVisible(result, isVisible);
    UserProfile.setBitField0(result, 0);
    onBuilt();
    return result;
  }

  /**
   * Strings are copied only when non-empty, numbers only when non-zero and booleans only when
   * true, so a merge never resets a value to its default; for example, a builder with count 5
   * merged with a message whose count is 0 keeps 5. Passing the default instance returns at once.
   */
  public final PayloadBuilder mergeFromPayload(UserProfile payload) {
    if (payload == UserProfile.defaultInstance) return this;
    if (!payload.getName().isEmpty()) {
      name = UserProfile.getName(payload);
      onChanged();
    }
    if (!payload.getTitle().isEmpty()) {
      title = UserProfile.getTitle(payload);
      onChanged();
    }
    if (!payload.getUrl().isEmpty()) {
      url = UserProfile.getUrl(payload);
      onChanged();
    }
    if (payload.getCount() != 0) {
      setCount(payload.getCount());
    }
    if (!payload.getTag().isEmpty()) {
      tag = UserProfile.getTag(payload);
      onChanged();
    }
    if (!payload.getValue().isEmpty()) {
      value = UserProfile.getValue(payload);
      onChanged();
    }
    if (payload.getLevel() != 0) {
      setFlags(payload.getLevel());
    }
    // The emptiness check reads getIcon, while the value copied comes from the signature field.
    if (!payload.getIcon().isEmpty()) {
      signature = UserProfile.getSignature(payload);
      onChanged();
    }
    if (payload.getRank() != 0) {
      setIndex(payload.getRank());
    }
    if (payload.getScore() != 0) {
      setScore(payload.getScore());
    }
    if (payload.getDepth() != 0) {
      setSize(payload.getDepth());
    }
    // Runs for every message, even when the payload's map is empty; entries with the same key take
    // the payload's value.
    internalGetMutablePayloadData().mergeFrom(
        UserProfile.internalGetExtrasField(payload));
    if (payload.getTimestamp() != 0L) {
      setCreateTime(payload.getTimestamp());
    }
    if (payload.getExpireTime() != 0L) {
      setUpdateTime(payload.getExpireTime());
    }
    if (payload.isEnabled()) {
      setEnabled(payload.isEnabled());
    }
    if (payload.isVisible()) {
      setVisible(payload.isVisible());
    }
    mergeUnknownFieldSet(UserProfile.getUnknownFieldsOf(payload));
    onChanged();
    return this;
  }

  /**
   * Parses a whole UserProfile first and only then merges it; if parsing fails, the finally block
   * still merges the partial message before the error propagates.
   */
  private PayloadBuilder mergeFromStream(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    UserProfile parsedPayload = null;
    try {
      parsedPayload =
          (UserProfile) UserProfile.parser.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // keep whatever was parsed before the failure
      parsedPayload = (UserProfile) e.getUnfinishedMessage();
      // Rethrows the underlying IOException when the failure came from the stream itself rather
      // than from malformed data.
      throw e.unwrapIOException();
    } finally {
      if (parsedPayload != null) {
        mergeFromPayload(parsedPayload);
      }
    }
    return this;
  }

  /**
   * These private helpers delegate to the same CommonUtils calls as the public overrides above.
   */
  private PayloadBuilder setFieldWrapped(
      Descriptors.FieldDescriptor descriptor,
      Object argument) {
    CommonUtils.setProtoField(this, descriptor, this, argument);
    return this;
  }

  private PayloadBuilder clearFieldValue(
      Descriptors.FieldDescriptor descriptor) {
    CommonUtils.clearProtoField(this, descriptor, this);
    return this;
  }

  private PayloadBuilder clearOneofValue(
      Descriptors.OneofDescriptor oneof) {
    CommonUtils.clearProtoOneof(this, oneof, this);
    return this;
  }

  private PayloadBuilder setRepeatedFieldValue(
      Descriptors.FieldDescriptor descriptor,
      int index,
      Object value) {
    CommonUtils.setProtoRepeatedField(this, descriptor, this, index, value);
    return this;
  }
}
