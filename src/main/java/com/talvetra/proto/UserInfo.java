/*
 * Holds one protobuf message with four text fields and three numbers, read from the wire by the
 * stream constructor, which UserInfoParser invokes, and written back by writeTo. Each text field
 * holds either a String or a UTF-8 ByteString, and its accessors convert and cache in place, so
 * reads and serialization work from whichever form is present. getSerializedSize and hashCode
 * cache their results in base-class fields. equals, hashCode and writeTo all treat empty strings
 * and zero numbers the same way, as unset values that are left off the wire.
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
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class UserInfo
    extends GeneratedMessageV3 implements PushMessageOrBuilder {

  /**
   * Each text field holds a String or a ByteString; getters swap the stored form in place, and
   * volatile makes the swapped reference visible to other threads.
   */
  public volatile Object nickname;
  public volatile Object avatarUrl;
  public volatile Object signature;
  public int age;
  public long timestamp;
  public volatile Object location;
  public int level;

  /**
   * -1 means not yet checked, 1 means true and 0 means false; see isInitialized.
   */
  public byte memoizedIsInitialized = -1;

  public UserInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any byte is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input, which ends the loop through the else branch.
        int tag = input.readTag();
        if (tag != 0) {
          // Each tag is the field number shifted left three bits plus the wire type: 10 is field 1
          // length-delimited (1<<3|2), 32 is field 4 varint (4<<3|0), and 56 is field 7 varint.
          if (tag == 10) {
            // A tag that occurs again overwrites the earlier value, so the last value on the wire
            // wins.
            nickname = input.readStringRequireUtf8();
          } else if (tag == 18) {
            avatarUrl = input.readStringRequireUtf8();
          } else if (tag == 26) {
            signature = input.readStringRequireUtf8();
          } else if (tag == 32) {
            age = input.readInt32();
          } else if (tag == 40) {
            timestamp = input.readInt64();
          } else if (tag == 50) {
            location = input.readStringRequireUtf8();
          } else if (tag == 56) {
            level = input.readInt32();
          } else {
            // Unrecognised tags are kept in unknownFields; a false return, as for an end-group
            // tag, stops parsing.
            if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
          }
        } else {
          done = true;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message travels on the exception so that a caller can still recover what
      // was read.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so even a partially parsed message carries the unknown
      // fields seen so far.
      this.unknownFields = unknownFields.build_2();
      makeExtensionsImmutable();
    }
  }

  public UserInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte b)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public UserInfo(GeneratedMessageV3.Builder builder) {
    super(builder);
  }

  /**
   * Proto3 defaults, which writeTo and getSerializedSize skip.
   */
  public UserInfo() {
    nickname = "";
    avatarUrl = "";
    signature = "";
    age = 0;
    timestamp = 0L;
    location = "";
    level = 0;
  }

  public static Parser parser() {
    return PARSER;
  }

  public static final Parser PARSER = new UserInfoParser();

  /**
   * Shared empty message; toBuilder compares against it by identity.
   */
  public static final UserInfo DEFAULT_INSTANCE = new UserInfo();

  public static UserInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser getParser() {
    return PARSER;
  }

  public static boolean shouldAlwaysUseFieldBuilders() {
    return GeneratedMessageV3.alwaysUseFieldBuilders;
  }

  public static UnknownFieldSet getUnknownFieldsOf(UserInfo message) {
    return message.unknownFields;
  }

  /**
   * Encodes a String to UTF-8 once and caches the ByteString in the field, so repeated
   * serialization doesn't re-encode; getNickname converts back the other way.
   */
  private ByteString getNicknameBytes() {
    Object ref = nickname;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      nickname = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  @Override
  public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
    return PushProto.msgFieldAccessorTable
        .ensureFieldAccessorsInitialized(UserInfo.class, MapMessageBuilder.class);
  }

  @Override
  public final boolean equals(final Object obj) {
    // Identity shortcut; objects of any other type fall back to the base class's equals.
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof UserInfo)) {
      return super.equals(obj);
    }
    UserInfo other = (UserInfo) obj;

    // Compares decoded strings, so a message holding a ByteString still equals one holding the
    // same text as a String.
    boolean result =
        getNickname().equals(other.getNickname());
    result = (result && getAvatarUrl().equals(other.getAvatarUrl()));
    result = (result && getSignature().equals(other.getSignature()));
    result = (result && (age == other.age));
    result = (result && (timestamp == other.timestamp));
    result = (result && getLocation().equals(other.getLocation()));
    result = (result && (level == other.level));
    result = (result && unknownFields.equals(other.unknownFields));
    return result;
  }

  private ByteString getLocationBytes() {
    Object ref = location;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      location = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public final String getNickname() {
    Object ref = nickname;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      nickname = s;
      return s;
    }
  }

  public final int getLevel() {
    return level;
  }

  @Override
  public final boolean isInitialized() {
    // There are no required fields, so the first call records 1 and every later call returns true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    memoizedIsInitialized = 1;
    return true;
  }

  public UserInfo(GeneratedMessageV3.Builder builder, byte b) {
    this(builder);
  }

  public static MapMessageBuilder newBuilderFrom(UserInfo userInfo) {
    // The default instance's toBuilder yields an empty MapMessageBuilder, into which userInfo is
    // then merged.
    return DEFAULT_INSTANCE.toBuilder().mergeFromMessage(userInfo);
  }

  @Override
  public final Message.Builder newBuilderForType() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Message getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final MapMessageBuilder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new MapMessageBuilder() : new MapMessageBuilder().mergeFromMessage(this);
  }

  @Override
  public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
    return new MapMessageBuilder(parent);
  }

  @Override
  public final Parser getParserForType() {
    return PARSER;
  }

  @Override
  public final MessageLite getDefaultInstanceForType_2() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final MessageLite.Builder toBuilder_2() {
    return toBuilder();
  }

  @Override
  public final MessageLite.Builder newBuilderForType_2() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return unknownFields;
  }

  /**
   * These static accessors write fields directly and don't reset memoizedSize or memoizedHashCode,
   * so any values already cached stay as they were.
   */
  public static int setAge(UserInfo message, int value) {
    message.age = value;
    return value;
  }

  public static long setTimestamp(UserInfo message, long value) {
    message.timestamp = value;
    return value;
  }

  public static Object setNickname(
      UserInfo message, Object value) {
    message.nickname = value;
    return value;
  }

  public static int setLevel(UserInfo message, int value) {
    message.level = value;
    return value;
  }

  /**
   * Returns the stored form, String or ByteString, without converting it.
   */
  public static Object getRawNickname(UserInfo message) {
    return message.nickname;
  }

  public static Object setAvatarUrl(UserInfo message, Object value) {
    message.avatarUrl = value;
    return value;
  }

  public static Object getRawAvatarUrl(UserInfo message) {
    return message.avatarUrl;
  }

  public static Object setSignature(UserInfo message, Object value) {
    message.signature = value;
    return value;
  }

  public static Object getRawSignature(UserInfo message) {
    return message.signature;
  }

  public static Object setLocation(UserInfo message, Object value) {
    message.location = value;
    return value;
  }

  public static Object getRawLocation(UserInfo message) {
    return message.location;
  }

  @Override
  public final int hashCode() {
    // 0 marks "not computed", so a hash that really comes out as 0 is recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }

    // Seed from the message descriptor, then field 1's tag mixed in.
    int hashCode = CommonUtils.hashDescriptor(PushProto.msgDescriptor, 779, 37, 1, 53);
    hashCode = hashCode + getNickname().hashCode();
    // Each field adds 37 times the running hash plus its field number, then 53 times that plus the
    // value's hash, so equal values in different fields hash differently.
    hashCode = (37 * hashCode) + 2;
    hashCode = (53 * hashCode) + getAvatarUrl().hashCode();
    hashCode = (37 * hashCode) + 3;
    hashCode = (53 * hashCode) + getSignature().hashCode();
    hashCode = (37 * hashCode) + 4;
    hashCode = (53 * hashCode) + age;
    hashCode = (37 * hashCode) + 5;
    // hashLong folds the 64-bit timestamp into an int by XOR-ing its high and low halves.
    hashCode = (53 * hashCode) + Internal.hashLong(timestamp);
    hashCode = (37 * hashCode) + 6;
    hashCode = (53 * hashCode) + getLocation().hashCode();
    hashCode = (37 * hashCode) + 7;
    hashCode = (53 * hashCode) + level;
    hashCode = (29 * hashCode) + unknownFields.hashCode();
    memoizedHashCode = hashCode;
    return hashCode;
  }

  @Override
  public final void writeTo(CodedOutputStream output)
      throws IOException {
    // Fields are written in ascending field-number order, and empty or zero ones are skipped;
    // calling getNicknameBytes first also caches the UTF-8 bytes in nickname, so writeString
    // receives a ByteString.
    if (!getNicknameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, nickname);
    }
    if (!getAvatarUrlBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, avatarUrl);
    }
    if (!getSignatureBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, signature);
    }
    if (age != 0) {
      output.writeInt32(4, age);
    }
    if (timestamp != 0) {
      output.writeInt64(5, timestamp);
    }
    if (!getLocationBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 6, location);
    }
    if (level != 0) {
      output.writeInt32(7, level);
    }
    // Unknown fields go after the known ones, so unrecognised data read in is written back out.
    unknownFields.writeTo(output);
  }

  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    // -1 means the size has not been computed yet.
    if (size != -1) {
      return size;
    }

    size = 0;
    // This must skip exactly what writeTo skips, or the cached size won't match the bytes written;
    // for example, nickname "ab" costs 1 tag byte + 1 length byte + 2 data bytes = 4.
    if (!getNicknameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, nickname);
    }
    if (!getAvatarUrlBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, avatarUrl);
    }
    if (!getSignatureBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, signature);
    }
    if (age != 0) {
      // A negative age is sign-extended to 10 varint bytes, so age -1 costs 11 bytes with its tag,
      // while age 300 costs 3.
      size += CodedOutputStream.computeInt32Size(4, age);
    }
    if (timestamp != 0) {
      size += CodedOutputStream.computeInt64Size(5, timestamp);
    }

    if (!getLocationBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(6, location);
    }
    if (level != 0) {
      size += CodedOutputStream.computeInt32Size(7, level);
    }

    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Decodes a cached ByteString once and stores the String back, so later calls skip decoding.
   */
  public final String getAvatarUrl() {
    Object ref = avatarUrl;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      avatarUrl = s;
      return s;
    }
  }

  private ByteString getAvatarUrlBytes() {
    Object ref = avatarUrl;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      avatarUrl = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public final String getSignature() {
    Object ref = signature;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      signature = s;
      return s;
    }
  }

  private ByteString getSignatureBytes() {
    Object ref = signature;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      signature = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public final int getAge() {
    return age;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final String getLocation() {
    Object ref = location;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      location = s;
      return s;
    }
  }
}
