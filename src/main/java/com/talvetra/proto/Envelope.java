/*
 * Holds one protobuf message with a name, a url, a 64-bit creation time and an optional nested
 * UserProfile payload. The parsing constructor, used by EnvelopeParser, reads fields from a
 * CodedInputStream and keeps any tags it does not recognise in unknownFields. The two strings are
 * stored as Object holding either a String or a ByteString, and the accessors convert between the
 * two forms and cache the result. writeTo and getSerializedSize skip default values, and both the
 * size and the hash are memoized. Builders fill a new instance through the static setters.
 */
package com.talvetra.proto;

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

import app.util.CommonUtils;

import java.io.IOException;

public final class Envelope extends GeneratedMessageV3
    implements MessageOrBuilder2 {

  /**
   * Shared empty message with empty strings, createdAt 0 and no payload; toBuilder,
   * newBuilderForType and getDefaultInstanceForType all start from it.
   */
  public static final Envelope
      DEFAULT_INSTANCE = new Envelope();


  // The byte parameter only distinguishes this constructor's signature.
  public Envelope(GeneratedMessageV3.Builder builder, byte marker) {
    super(builder);
  }

  public Envelope(GeneratedMessageV3.Builder builder) {
    super(builder);
  }
  /**
   * -1 means not yet checked, 1 means initialized and 0 means not initialized; in this code,
   * isInitialized only ever stores 1.
   */
  public byte memoizedIsInitialized = -1;
  /**
   * Sets the proto3 defaults; the parsing constructor calls this first, so any field missing from
   * the input keeps these values.
   */
  public Envelope() {
    name_ = "";
    url_ = "";
    createdAt_ = 0L;
  }

  /**
   * Holds either a String or a ByteString, whichever form was last requested; volatile so that a
   * cached conversion written by one thread is visible to others.
   */
  public volatile Object url_;

  /**
   * Each tag is the field number shifted left three bits, ORed with the wire type: 10 is field 1
   * length-delimited, 18 is field 2, 24 is field 3 varint and 34 is field 4 length-delimited.
   * Reading stops at tag 0, which means end of input, or when parseUnknownFieldProto3 returns
   * false.
   */
  public Envelope(CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any byte is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // A default placed before the cases does not change which case matches; an unrecognised
          // tag is stored in unknownFields so that writeTo emits it again.
          default: {
            if (!parseUnknownFieldProto3(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            java.lang.String s = input.readStringRequireUtf8();

            name_ = s;
            break;
          }
          case 18: {
            java.lang.String s = input.readStringRequireUtf8();

            url_ = s;
            break;
          }
          case 24: {

            createdAt_ = input.readInt64();
            break;
          }
          // When field 4 occurs more than once, the later copy is merged over the earlier one, so
          // its non-default fields win and the others survive.
          case 34: {
            // merge into an already present payload instead of replacing it
            PayloadBuilder subBuilder = null;
            if (payload_ != null) {
              subBuilder = payload_.toBuilder();
            }
            payload_ = (UserProfile) input.readMessage(
                UserProfile.parser, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFromPayload(payload_);
              payload_ = subBuilder.buildPartial();
            }

            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public Envelope(CodedInputStream input,
      ExtensionRegistryLite extensionRegistry, byte marker)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  /**
   * Never returns null; it falls back to the UserProfile default instance, so use hasPayload to
   * tell whether a payload is set.
   */
  public final UserProfile getPayload() {
    return payload_ == null ? UserProfile.defaultInstance : payload_;
  }

  public volatile Object name_;

  public static final Parser
      PARSER = new EnvelopeParser();
  /**
   * The static setters write the field directly, without any change notification or validation;
   * they are meant for filling in a freshly built instance.
   */
  public static long setCreatedAt(Envelope instance, long value) {
    return instance.createdAt_ = value;
  }

  public static UserProfile
      setPayload(Envelope instance, UserProfile value) {
    return instance.payload_ = value;
  }

  public long createdAt_;

  public UserProfile payload_;

  public static Envelope
      getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Object setName(Envelope instance, Object value) {
    return instance.name_ = value;
  }

  public static Object getName(Envelope instance) {
    return instance.name_;
  }

  public static Object setUrl(Envelope instance, Object value) {
    return instance.url_ = value;
  }

  public static Object getUrl(Envelope instance) {
    return instance.url_;
  }

  public static UnknownFieldSet getUnknownFieldsOf(Envelope instance) {
    return instance.unknownFields;
  }

  /**
   * Encodes a String name as UTF-8 and caches the ByteString in name_, so repeated serialisation
   * encodes it only once; for example, "ab" becomes a 2-byte ByteString.
   */
  private ByteString getNameBytes() {
    Object ref = name_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      name_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  private ByteString getUrlBytes() {
    Object ref = url_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      url_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Nothing is checked here; the first call caches 1 and returns true.
   */
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return unknownFields;
  }

  @Override
  public final Parser getParserForType() {
    return PARSER;
  }

  /**
   * Compares name, url, createdAt, payload presence, payload value when present, and unknown
   * fields; any object that is not an Envelope goes to the superclass comparison.
   */
  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof Envelope)) {
      return super.equals(obj);
    }
    Envelope other = (Envelope) obj;

    boolean result = true;
    result = result && getName()
        .equals(other.getName());
    result = result && getUrl()
        .equals(other.getUrl());
    result = result && (getCreatedAt()
        == other.getCreatedAt());
    result = result && (hasPayload() == other.hasPayload());
    if (hasPayload()) {
      result = result && getPayload()
          .equals(other.getPayload());
    }
    result = result && unknownFields.equals(other.unknownFields);
    return result;
  }

  /**
   * Fields are written in number order, 1 to 4, followed by the unknown fields; empty strings, a
   * zero createdAt and an unset payload are omitted, as proto3 does. The getNameBytes and
   * getUrlBytes calls also cache the encoded bytes.
   */
  @Override
  public final void writeTo(CodedOutputStream output)
                      throws IOException {
    if (!getNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, name_);
    }
    if (!getUrlBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, url_);
    }
    if (createdAt_ != 0L) {
      output.writeInt64(3, createdAt_);
    }
    if (payload_ != null) {
      output.writeMessage(4, getPayload());
    }
    unknownFields.writeTo(output);
  }

  /**
   * The conditions here must match writeTo exactly, or the computed size would not match the bytes
   * written; -1 in memoizedSize means not yet computed.
   */
  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, name_);
    }
    if (!getUrlBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, url_);
    }
    if (createdAt_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(3, createdAt_);
    }
    if (payload_ != null) {
      size += CodedOutputStream
        .computeMessageSize(4, getPayload());
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public final int hashCode() {
    int hash = memoizedHashCode;
    if (hash != 0) {
      return hash;
    }
    // each field mixes in its field number (times 37) and its value (times 53)
    hash = CommonUtils.hashWithDescriptor(PushProto.notifyV2Descriptor, 779, 37, 1, 53);
    // Each line adds one field's value hash and then mixes in the next field number: the name hash
    // is added, then the result is multiplied by 37, 2 (the url field number) is added, and the
    // total is multiplied by 53.
    hash = ((getName().hashCode() + hash) * 37 + 2) * 53;
    hash = ((getUrl().hashCode() + hash) * 37 + 3) * 53;
    hash = Internal.hashLong(
        getCreatedAt()) + hash;
    // The payload is mixed in only when it is set, which matches equals comparing presence before
    // value.
    if (hasPayload()) {
      hash = CommonUtils.mixHash(hash, 37, 4, 53) + getPayload().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  @Override
  public final GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PushProto.notifyV2FieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Envelope.class, FeedBuilder.class);
  }

  /**
   * The default instance gets an empty builder directly, skipping a merge of nothing but defaults.
   */
  @Override
  public final FeedBuilder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new FeedBuilder()
        : new FeedBuilder().mergeFromFeed(this);
  }

  @Override
  public final FeedBuilder newBuilderForType(
      GeneratedMessageV3.BuilderParent parent) {
    FeedBuilder builder = new FeedBuilder(parent);
    return builder;
  }

  @Override
  public final Message getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final FeedBuilder newBuilderForType() { return DEFAULT_INSTANCE.toBuilder(); }

  public static Parser getParser() {
    return PARSER;
  }

  public static Parser getParserForClass() {
    return PARSER;
  }

  /**
   * The returned builder holds the prototype's non-default fields and its unknown fields.
   */
  public static FeedBuilder
      newBuilderFrom(Envelope prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFromFeed(prototype);
  }

  public final long getCreatedAt() {
    return createdAt_;
  }

  public static boolean shouldAlwaysUseFieldBuilders() {
    return GeneratedMessageV3
              .alwaysUseFieldBuilders;
  }

  /**
   * Decodes a ByteString name once and stores the String back into name_; a later getNameBytes
   * re-encodes it, so switching between the two forms converts each time.
   */
  public final String getName() {
    Object ref = name_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      name_ = s;
      return s;
    }
  }

  public final String getUrl() {
    Object ref = url_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      url_ = s;
      return s;
    }
  }

  /**
   * True whenever payload_ is non-null, even if it holds a default UserProfile assigned through
   * setPayload.
   */
  public final boolean hasPayload() {
    return payload_ != null;
  }

}
