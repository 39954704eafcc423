/*
 * A message with one string field, name (field 1), plus preserved unknown fields. Instances come
 * from MapMessageLiteBuilder, from the parsing constructor that MapMessageParser calls, or as the
 * shared empty DEFAULT_INSTANCE. The name is held as a String or as UTF-8 bytes and is converted
 * lazily in either direction. Serialized size, hash code and initialization state are memoized on
 * first use. Static accessors expose the raw name and unknown fields so the builder can copy them
 * without conversion.
 */
package com.talvetra.proto;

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

import shared.proto.util.internal.MessageHelpers;

public final class MapMessageLite extends GeneratedMessageV3 implements MessageOrBuilder2 {
   /**
    * Holds either a String or a ByteString. getName and getNameBytes convert it on demand and
    * store the converted form; volatile makes a conversion stored by one thread visible to others.
    */
   public volatile Object name;
   /**
    * -1 means not yet computed and 1 means initialized.
    */
   public byte memoizedIsInitialized;
   /**
    * Builders and merges compare against this instance by identity.
    */
   public static final MapMessageLite DEFAULT_INSTANCE = new MapMessageLite();
   public static final Parser PARSER = new MapMessageParser();

   public MapMessageLite(GeneratedMessageV3.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
   }

   public MapMessageLite() {
      this.memoizedIsInitialized = -1;
      this.name = "";
   }

   @Override
   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   // Reads field 1 (name); any other tag is kept as an unknown field.
   public MapMessageLite(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      // A null registry is rejected before any bytes are read.
      if (extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
         boolean done = false;

         try {
            while(!done) {
               int tag = input.readTag();
               switch(tag) {
               // readTag returns 0 at the end of input, so parsing stops normally here.
               case 0:
                  done = true;
                  break;
               // 10 is field 1 with the length-delimited wire type (1 << 3 | 2); the string must
               // be valid UTF-8 or parsing fails.
               case 10:
                  this.name = input.readStringRequireUtf8();
                  break;
               default:
                  // A false return ends the loop; otherwise the field is kept in unknownFields.
                  if (!this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                     done = true;
                  }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets callers such as
            // MapMessageLiteBuilder.mergeFromStream keep what was read before the error.
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            // Plain I/O failures are wrapped so that the constructor throws only
            // InvalidProtocolBufferException.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            // Runs on success and on failure alike, so even an unfinished message carries the
            // unknown fields read so far.
            this.unknownFields = unknownFields.build_2();
            this.makeExtensionsImmutable();
         }
      }
   }

   @Override
   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return PushProto.msgPshFieldAccessorTable.ensureFieldAccessorsInitialized(MapMessageLite.class, MapMessageLiteBuilder.class);
   }

   public final String getName() {
      Object ref = this.name;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.name = s;
         return s;
      }
   }

   /**
    * The inverse of getName: it encodes a String name once and keeps the bytes, which writeTo and
    * getSerializedSize then reuse.
    */
   private ByteString getNameBytes() {
      Object ref = this.name;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.name = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * The memo starts at -1 and this method only ever stores 1, so the first call records true and
    * later calls read the memo.
    */
   @Override
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   /**
    * An empty name is the field default and is left out, matching getSerializedSize. getNameBytes
    * has just cached bytes in name, so writeString receives the ByteString.
    */
   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      if (!this.getNameBytes().isEmpty()) {
         GeneratedMessageV3.writeString(output, 1, this.name);
      }

      this.unknownFields.writeTo(output);
   }

   /**
    * -1 means not yet measured. For the name "ab" the field costs 4 bytes: one tag byte, one
    * length byte and two data bytes. Unknown-field bytes are added on top, and the total is
    * cached.
    */
   @Override
   public final int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (!this.getNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, this.name);
         }

         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Objects of other types fall back to the superclass comparison. Otherwise the names, compared
    * as decoded Strings, and the unknown fields must both match.
    */
   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof MapMessageLite)) {
         return super.equals(obj);
      } else {
         MapMessageLite other = (MapMessageLite)obj;
         if (!this.getName().equals(other.getName())) {
            return false;
         } else {
            return !this.unknownFields.equals(other.unknownFields) ? false : true;
         }
      }
   }

   /**
    * 0 marks a hash that has not been computed, so a message whose hash really is 0 recomputes it
    * on every call.
    */
   @Override
   public final int hashCode() {
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         // seed from the descriptor and field 1, then mix in name and unknown fields
         int hash = MessageHelpers.hashWithDescriptor(PushProto.msgPshDescriptor, 779, 37, 1, 53);
         hash = 29 * (hash + this.getName().hashCode());
         hash = hash + this.unknownFields.hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   /**
    * The default instance gets a plain new builder. Any other message is merged into one, which
    * copies a non-empty name and the unknown fields.
    */
   @Override
   public final MapMessageLiteBuilder toBuilder() {
      return this == DEFAULT_INSTANCE ? new MapMessageLiteBuilder() : (new MapMessageLiteBuilder()).mergeFromMap(this);
   }

   @Override
   public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      return new MapMessageLiteBuilder(parent, (byte)0);
   }

   /**
    * Starts from an empty builder and merges prototype into it; passing DEFAULT_INSTANCE yields an
    * empty builder because mergeFromMap skips it by identity.
    */
   public static MapMessageLiteBuilder newBuilder(MapMessageLite prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFromMap(prototype);
   }

   @Override
   public final Parser getParserForType() {
      return PARSER;
   }

   @Override
   public final Message getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public final Message.Builder newBuilderForType() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   @Override
   public final MessageLite.Builder newBuilderForType_2() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   @Override
   public final MessageLite.Builder toBuilder_2() {
      return this.toBuilder();
   }

   @Override
   public final MessageLite getDefaultInstanceForType_2() {
      return this.getDefaultInstanceForType();
   }

   public MapMessageLite(GeneratedMessageV3.Builder x0, byte x1) {
      this(x0);
   }

   public MapMessageLite(CodedInputStream x0, ExtensionRegistryLite x1, byte x2) throws InvalidProtocolBufferException {
      this(x0, x1);
   }

   /**
    * Stores the raw value without conversion; MapMessageLiteBuilder.buildPartial uses it to hand
    * over a String or a ByteString unchanged.
    */
   public static Object setName(MapMessageLite message, Object value) {
      message.name = value;
      return value;
   }

   /**
    * Returns the stored form as is, so the builder can copy it without forcing a String
    * conversion.
    */
   public static Object getNameObject(MapMessageLite message) {
      return message.name;
   }

   public static UnknownFieldSet getUnknownFieldSet(MapMessageLite message) {
      return message.unknownFields;
   }

   public static Parser getParser() {
      return PARSER;
   }

   public static Parser parser() {
      return PARSER;
   }

   public static MapMessageLite getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static boolean shouldAlwaysUseFieldBuilders() {
      return GeneratedMessageV3.alwaysUseFieldBuilders;
   }
}
