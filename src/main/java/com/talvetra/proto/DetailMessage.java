/*
 * Holds a protobuf message with five fields (nickname, avatar URL, signature, integer gender and
 * remark) and implements its wire writing, size computation, parsing, equality and hashing against
 * field numbers 1 to 5. Each string field keeps one slot that holds either a String or a
 * ByteString, and both the getters and the serializers convert that slot lazily and write the
 * converted form back. Parsing runs in a constructor that DetailParser calls, and the parentless
 * builder methods all start from the shared defaultInstance. Public static accessors let builder
 * code read and write the raw slots directly. Serialized size and hash code are memoized after
 * their first computation.
 */
package com.talvetra.proto;

import app.util.CommonUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class DetailMessage extends GeneratedMessageV3
    implements MessageOrBuilder2 {
  /**
   * Behaves the same as the one-argument builder constructor; the byte only gives it a distinct
   * signature.
   */
  public DetailMessage(GeneratedMessageV3.Builder builder, byte unused) {
    super(builder);
  }

  /**
   * Unlike the no-argument constructor, this one leaves the four string slots null, so they must
   * be filled through the static setters before any getter or serializer reads them.
   */
  public DetailMessage(GeneratedMessageV3.Builder builder) {
    super(builder);
  }

  @Override
  public final InfoMessageBuilder toBuilder() {
    // The shared default instance gets a fresh builder with no merge step, because every field it
    // holds is a default value.
    if ((this == defaultInstance)) {
      return new InfoMessageBuilder();
    } else {
      return new InfoMessageBuilder().mergeInfo(this);
    }
  }

  /**
   * Sets the proto3 defaults of empty strings and zero gender; the parsing constructor calls this
   * first so that fields absent from the input keep these values.
   */
  public DetailMessage() {
    nickname = "";
    avatarUrl = "";
    signature = "";
    gender = 0;
    remark = "";
  }

  /**
   * Cache for isInitialized, where -1 means not yet checked, 1 means true and 0 means false.
   */
  public byte memoizedIsInitialized = -1;

  /**
   * Has only default field values; toBuilder, both parentless newBuilderForType overloads and
   * newBuilderFrom start from it.
   */
  public static final DetailMessage defaultInstance = new DetailMessage();

  public static DetailMessage getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public final Message getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final boolean isInitialized() {
    byte b = memoizedIsInitialized;
    if (b == 1) return true;
    if (b == 0) return false;

    // No required fields are checked, so the first call just records success.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * If the slot still holds a String, it is encoded to UTF-8 once and the ByteString replaces it,
   * so later write and size passes reuse those bytes.
   */
  private ByteString getNameBytes() {
    Object obj = nickname;
    if ((obj instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)obj);
      nickname = b;
      return b;
    } else {
      return (ByteString)obj;
    }
  }

  /**
   * Holds a String or a ByteString; volatile so that a form cached by one getter is visible to
   * later reads on other threads.
   */
  public volatile Object nickname;

  /**
   * A ByteString slot is decoded and cached back as a String, and a String slot is returned as is.
   */
  public final String getNickname() {
    Object obj = nickname;
    if ((obj instanceof String)) {
      return (String)obj;
    } else {
      ByteString b = (ByteString)obj;
      String s = b.toStringUtf8();
      nickname = s;
      return s;
    }
  }

  /**
   * Uses the same String-to-ByteString caching as getNameBytes, applied to the avatar slot.
   */
  private ByteString getAvatarUrlBytes() {
    Object obj = avatarUrl;
    if ((obj instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)obj);
      avatarUrl = b;
      return b;
    } else {
      return (ByteString)obj;
    }
  }

  public volatile Object avatarUrl;

  public final String getAvatarUrl() {
    Object obj = avatarUrl;
    if ((obj instanceof String)) {
      return (String)obj;
    } else {
      ByteString b = (ByteString)obj;
      String s = b.toStringUtf8();
      avatarUrl = s;
      return s;
    }
  }

  private ByteString getSignatureBytes() {
    Object obj = signature;
    if ((obj instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)obj);
      signature = b;
      return b;
    } else {
      return (ByteString)obj;
    }
  }

  public volatile Object signature;

  public final String getSignature() {
    Object obj = signature;
    if ((obj instanceof String)) {
      return (String)obj;
    } else {
      ByteString b = (ByteString)obj;
      String s = b.toStringUtf8();
      signature = s;
      return s;
    }
  }

  public final int getGender() {
    return gender;
  }

  /**
   * Written as field 4 only when nonzero, because 0 is the proto3 default and is left off the
   * wire.
   */
  public int gender;


  private ByteString getRemarkBytes() {
    Object obj = remark;
    if ((obj instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)obj);
      remark = b;
      return b;
    } else {
      return (ByteString)obj;
    }
  }

  public volatile Object remark;
  public final String getRemark() {
    Object obj = remark;
    if ((obj instanceof String))
      return (String)obj;
    ByteString b = (ByteString)obj;
    String s = b.toStringUtf8();
    remark = s;
    return s;
  }

  @Override
  public final void writeTo(CodedOutputStream output) throws IOException {
    // Each getXBytes call first turns its slot into a ByteString, so the emptiness test and
    // writeString work on encoded bytes; empty strings are skipped as proto3 defaults.
    if (!getNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, nickname);
    }
    if (!getAvatarUrlBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, avatarUrl);
    }
    if (!getSignatureBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, signature);
    }
    if (gender != 0) {
      output.writeInt32(4, gender);
    }
    if (!getRemarkBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 5, remark);
    }

    // Unknown fields kept from parsing are written after the known ones, so data under
    // unrecognized field numbers survives a parse-and-write round trip.
    unknownFields.writeTo(output);
  }

  @Override
  public final int getSerializedSize() {
    // A memoizedSize of -1 means not yet computed; any other value is returned without reading the
    // fields again.
    int size = memoizedSize;
    if (size != -1) return size;

    // Must apply exactly the same skip rules as writeTo, or the computed size and the bytes
    // written disagree; for example, nickname "ab" adds 1 tag byte, 1 length byte and 2 data
    // bytes, 4 in all.
    size = 0;
    if (!getNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, nickname);
    }
    if (!getAvatarUrlBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, avatarUrl);
    }
    if (!getSignatureBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, signature);
    }
    if (gender != 0) {
      // Int32 is sized as a varint, so a negative gender takes 10 bytes plus the tag byte.
      size += CodedOutputStream.computeInt32Size(4, gender);
    }
    if (!getRemarkBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(5, remark);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return unknownFields;
  }

  @Override
  public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
    // Builds the reflective accessor table on first use and binds it to this class and
    // InfoMessageBuilder.
    return PushProto.detailFieldAccessorTable.ensureFieldAccessorsInitialized(DetailMessage.class, InfoMessageBuilder.class);
  }

  @Override
  public final MessageLite.Builder toBuilder_2() {
    return toBuilder();
  }

  @Override
  public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
    // A builder with a parent reports its changes to that parent.
    return new InfoMessageBuilder(parent);
  }
  @Override
  public final MessageLite getDefaultInstanceForType_2() {
    return defaultInstance;
  }
  @Override
  public final MessageLite.Builder newBuilderForType_2() {
    return defaultInstance.toBuilder();
  }
  @Override
  public final Message.Builder newBuilderForType() {
    return defaultInstance.toBuilder();
  }
  public static Parser getDefaultParser() {
    return parser;
  }
  @Override
  public final Parser getParserForType() {
    return parser;
  }
  /**
   * Takes a fresh builder from the default instance and merges message into it through mergeInfo.
   */
  public static InfoMessageBuilder newBuilderFrom(DetailMessage message) {
    return defaultInstance.toBuilder().mergeInfo(message);
  }
  /**
   * Reads tags until tag 0 marks the end of input or until parseUnknownFieldProto3 returns false.
   * Each tag equals fieldNumber*8 + wireType: 10 is field 1 with type 2 (length-delimited), and 32
   * is field 4 with type 0 (varint). When a field appears twice, its last value wins.
   */
  public DetailMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    this();
    // Rejects a null registry before reading anything; the registry is passed on to
    // parseUnknownFieldProto3 for unrecognized tags.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    boolean done = false;
    int tag;
    try {
      while (!done) {
        tag = input.readTag();
        if (tag == 0) {
          done = true;
        } else if (tag == 10) {
          // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed UTF-8, and
          // the first catch below turns that into a failure carrying the partial message.
          nickname = input.readStringRequireUtf8();
        } else if (tag == 18) {
          avatarUrl = input.readStringRequireUtf8();
        } else if (tag == 26) {
          signature = input.readStringRequireUtf8();
        } else if (tag == 32) {
          gender = input.readInt32();
        } else if (tag == 42) {
          remark = input.readStringRequireUtf8();
        } else if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
          done = true;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so callers can recover the fields read before the
      // error.
      throw e.setUnfinishedMessage( this);
    } catch (IOException e) {
      // Wraps plain I/O failures so callers see a single exception type, still carrying the
      // partial message.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on failure as well, so an attached partial message gets the unknown fields read up to
      // that point.
      this.unknownFields = unknownFields.build_2();
      makeExtensionsImmutable();
    }
  }
  public DetailMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte unused) throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }
  /**
   * getDefaultParser, getParserForType and parser() all return this one DetailParser.
   */
  public static final Parser parser = new DetailParser();
  public static Parser parser() {
    return parser;
  }
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof DetailMessage)) {
      // Objects of other types fall back to the base class comparison.
      return super.equals(obj);
    }
    DetailMessage t = (DetailMessage) obj;

    // Compares through the getters, so a String slot and a ByteString slot with the same text
    // count as equal; as a side effect, both messages' string slots are left as Strings.
    boolean result = true;
    result = result && getNickname()
        .equals(t.getNickname());
    result = result && getAvatarUrl()
        .equals(t.getAvatarUrl());
    result = result && getSignature()
        .equals(t.getSignature());
    result = result && (getGender()
        == t.getGender());
    result = result && getRemark()
        .equals(t.getRemark());
    // Two messages with equal known fields but different unrecognized data are unequal.
    result = result && unknownFields.equals(t.unknownFields);
    return result;
  }

  // Static field accessors used by the builder.
  public static int setGender(DetailMessage message, int gender) {
    // Writes the field directly and returns the value it was given.
    message.gender = gender;
    return gender;
  }

  /**
   * Getters and serializers cast this slot to String or ByteString, so any other object stored
   * here fails later with a ClassCastException.
   */
  public static Object setNickname(DetailMessage message, Object nickname) {
    message.nickname = nickname;
    return nickname;
  }

  /**
   * Returns the slot in whatever form it currently holds, without decoding it.
   */
  public static Object getNicknameRaw(DetailMessage message) {
    return message.nickname;
  }

  public static Object setAvatarUrl(DetailMessage message, Object avatarUrl) {
    message.avatarUrl = avatarUrl;
    return avatarUrl;
  }

  public static Object getAvatarUrlRaw(DetailMessage message) {
    return message.avatarUrl;
  }

  public static Object setSignature(DetailMessage message, Object signature) {
    message.signature = signature;
    return signature;
  }

  public static Object getSignatureRaw(DetailMessage message) {
    return message.signature;
  }

  public static Object setRemark(DetailMessage message, Object remark) {
    message.remark = remark;
    return remark;
  }

  public static Object getRemarkRaw(DetailMessage message) {
    return message.remark;
  }

  public static UnknownFieldSet unknownFieldsOf(DetailMessage message) {
    return message.unknownFields;
  }

  public static boolean shouldAlwaysUseFieldBuilders() {
    return GeneratedMessageV3.alwaysUseFieldBuilders;
  }

  @Override
  public final int hashCode() {
    // A value of 0 means not yet computed, so a message whose real hash is 0 recomputes it on
    // every call.
    int i = memoizedHashCode;
    if (i != 0) {
      return i;
    }
    // Seeds the hash with the message descriptor and the first field number.
    i = CommonUtils.startHash(PushProto.detailDescriptor, 779, 37, 1, 53);
    i = i + getNickname().hashCode();
    // Each later field mixes in its number with factor 37 and then its value with factor 53; for
    // example, i = 1 becomes 39 here, then 2067 plus the avatar URL hash.
    i = (37 * i) + 2;
    i = (53 * i) + getAvatarUrl().hashCode();
    i = (37 * i) + 3;
    i = (53 * i) + getSignature().hashCode();
    i = (37 * i) + 4;
    // gender is an int, so its value is added directly rather than through hashCode.
    i = (53 * i) + getGender();
    i = (37 * i) + 5;
    i = (53 * i) + getRemark().hashCode();
    // Unknown fields are mixed in last with factor 29, matching equals, which compares them as
    // well.
    i = (29 * i) + unknownFields.hashCode();
    memoizedHashCode = i;
    return i;
  }
}
