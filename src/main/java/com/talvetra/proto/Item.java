/*
 * Immutable protobuf message with three proto3 fields: an int32 at field 1 (pageNumber) and UTF-8
 * strings at fields 2 (title) and 3 (content). Instances come from the stream-parsing constructor,
 * which ItemParser calls, or from the builder constructor, after which the static setters fill the
 * fields. Each string field flips between String and ByteString on demand: the String getters
 * decode and cache the text, and serialization encodes and caches the bytes. Serialized size and
 * hash code are memoized, so an item must not change after it is first sized or hashed.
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
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class Item extends GeneratedMessageV3 implements MessageOrBuilder2 {
   public static final Item DEFAULT_INSTANCE = new Item();
   public static final Parser PARSER = new ItemParser();
   public byte memoizedIsInitialized;
   public int pageNumber;
   // Each holds either a String or its UTF-8 ByteString, converted lazily.
   public volatile Object title;
   public volatile Object content;

   /**
    * Reads fields until end of input or an end-group tag. A repeated tag overwrites the earlier
    * value, so for the bytes 08 05 08 07 pageNumber ends as 7. Unrecognised tags go into the
    * unknown-field set, so they are written back out on serialization.
    */
   public Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      if(extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
         boolean done = false;

         try {
            while(!done) {
               int tag = input.readTag();
               if(tag != 0) {
                  // Tags: 8 = field 1 (int32), 18 = field 2 (string), 26 = field 3 (string).
                  if(tag == 8) {
                     this.pageNumber = input.readInt32();
                  } else if(tag == 18) {
                     this.title = input.readStringRequireUtf8();
                  } else if(tag == 26) {
                     this.content = input.readStringRequireUtf8();
                  } else if(!this.parseUnknownFieldProto3(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                     done = true;
                  }
               } else {
                  done = true;
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            // Runs on success and on failure alike, so an unfinished message still carries the
            // unknown fields collected so far.
            this.unknownFields = unknownFieldsBuilder.build();
            this.makeExtensionsImmutable();
         }

      }
   }

   public Item(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte ignored) throws InvalidProtocolBufferException {
      this(input, extensionRegistry);
   }

   /**
    * Leaves pageNumber at 0 and title and content null. Both strings must be assigned through
    * setTitle and setContent before any getter or serialization runs, because those cast a
    * non-String value to ByteString.
    */
   public Item(GeneratedMessageV3.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
   }

   public Item(GeneratedMessageV3.Builder builder, byte ignored) {
      this(builder);
   }

   public Item() {
      this.memoizedIsInitialized = -1;
      this.pageNumber = 0;
      this.title = "";
      this.content = "";
   }

   /**
    * These static setters write raw fields from outside the instance. Title and content accept
    * either a String or a ByteString, and each setter returns the value it stored.
    */
   public static int setPageNumber(Item item, int pageNumber) {
      return item.pageNumber = pageNumber;
   }

   public static ItemBuilder toBuilderFrom(Item item) {
      return DEFAULT_INSTANCE.toBuilder().mergeFromInfo(item);
   }

   public static Object setTitle(Item item, Object title) {
      return item.title = title;
   }

   public static Object getTitle(Item item) {
      return item.title;
   }

   public static Object setContent(Item item, Object content) {
      return item.content = content;
   }

   public static Object getContent(Item item) {
      return item.content;
   }

   public static UnknownFieldSet getUnknownFieldsOf(Item item) {
      return item.unknownFields;
   }

   public static Item getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser getParser() {
      return PARSER;
   }

   public static boolean shouldAlwaysUseFieldBuilders() {
      return GeneratedMessageV3.alwaysUseFieldBuilders;
   }

   public static Parser parser() {
      return PARSER;
   }

   public final ItemBuilder toBuilder() {
      return this == DEFAULT_INSTANCE?new ItemBuilder():(new ItemBuilder()).mergeFromInfo(this);
   }

   /**
    * Encodes a String value once and stores the ByteString back, so writeTo and getSerializedSize
    * reuse the bytes. A later getTitle converts the field back and caches the String instead.
    */
   private ByteString getTitleBytes() {
      Object value = this.title;
      if(value instanceof String) {
         ByteString bytes = ByteString.copyFromUtf8((String)value);
         this.title = bytes;
         return bytes;
      } else {
         return (ByteString)value;
      }
   }

   private ByteString getContentBytes() {
      Object value = this.content;
      if(value instanceof String) {
         ByteString bytes = ByteString.copyFromUtf8((String)value);
         this.content = bytes;
         return bytes;
      } else {
         return (ByteString)value;
      }
   }

   public final int getPageNumber() {
      return this.pageNumber;
   }

   /**
    * Decodes the stored bytes as UTF-8 and caches the String in the volatile field for later
    * calls.
    */
   public final String getTitle() {
      Object value = this.title;
      if(value instanceof String) {
         return (String)value;
      } else {
         ByteString bytes = (ByteString)value;
         String text = bytes.toStringUtf8();
         this.title = text;
         return text;
      }
   }

   public final String getContent() {
      Object value = this.content;
      if(value instanceof String) {
         return (String)value;
      } else {
         ByteString bytes = (ByteString)value;
         String text = bytes.toStringUtf8();
         this.content = text;
         return text;
      }
   }

   public final boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof Item)) {
         return super.equals(obj);
      } else {
         Item other = (Item)obj;
         // Strings are compared as decoded text, so an item holding a String and another holding a
         // ByteString of the same text are still equal.
         boolean same = true;
         if(this.pageNumber != other.pageNumber) {
            same = false;
         }

         if(same) {
            same = this.getTitle().equals(other.getTitle());
         }

         if(same) {
            same = this.getContent().equals(other.getContent());
         }

         if(same) {
            same = this.unknownFields.equals(other.unknownFields);
         }

         return same;
      }
   }

   public final Message getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   public final Parser getParserForType() {
      return PARSER;
   }

   /**
    * Only non-default fields count, matching writeTo. For example, pageNumber 5 costs
    * computeInt32Size(1, 5) = 1 tag byte + 1 varint byte = 2, title "ab" costs 1 tag + 1 length +
    * 2 = 4, and empty content costs 0. That gives 6, plus the unknown fields. A negative
    * pageNumber is sign-extended to a 10-byte varint.
    */
   public final int getSerializedSize() {
      int size = this.memoizedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         int total = this.pageNumber;
         if(total != 0) {
            size = 0 + CodedOutputStream.computeInt32Size(1, total);
         }

         total = size;
         // Besides the emptiness check, getTitleBytes leaves title as a ByteString, which
         // computeStringSize then sizes directly.
         if(!this.getTitleBytes().isEmpty()) {
            total = size + GeneratedMessageV3.computeStringSize(2, this.title);
         }

         size = total;
         if(!this.getContentBytes().isEmpty()) {
            size = total + GeneratedMessageV3.computeStringSize(3, this.content);
         }

         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * 0 means not yet computed, so a hash that really is 0 is recomputed on every call.
    */
   public final int hashCode() {
      int hash = this.memoizedHashCode;
      if(hash != 0) {
         return hash;
      } else {
         // Seeds from a value derived from the message descriptor. It then mixes in pageNumber,
         // field number 2 with the title hash, field number 3 with the content hash, and last the
         // unknown fields. Hashing the decoded strings keeps the result consistent with equals.
         hash = ((CommonUtils.hashMixObjectScaled(PushProto.disconnectDescriptor, 779, 37, 1, 53) + this.pageNumber) * 37 + 2) * 53;
         int titleHash = ((this.getTitle().hashCode() + hash) * 37 + 3) * 53;
         hash = (this.getContent().hashCode() + titleHash) * 29;
         hash = this.unknownFields.hashCode() + hash;
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return PushProto.disconnectFieldAccessorTable.ensureFieldAccessorsInitialized(Item.class, ItemBuilder.class);
   }

   /**
    * No fields are required, so the first call records 1 and returns true; nothing in this class
    * stores 0.
    */
   public final boolean isInitialized() {
      byte initialized = this.memoizedIsInitialized;
      if(initialized == 1) {
         return true;
      } else if(initialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   public final Message.Builder newBuilderForType() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      return new ItemBuilder(parent, (byte)0);
   }

   /**
    * Writes fields in field-number order and skips default values. The bytes written must agree
    * with getSerializedSize, so a condition changed here must change there too.
    */
   public final void writeTo(CodedOutputStream output) throws IOException {
      int number = this.pageNumber;
      if(number != 0) {
         output.writeInt32(1, number);
      }

      if(!this.getTitleBytes().isEmpty()) {
         GeneratedMessageV3.writeString(output, 2, this.title);
      }

      if(!this.getContentBytes().isEmpty()) {
         GeneratedMessageV3.writeString(output, 3, this.content);
      }

      this.unknownFields.writeTo(output);
   }
}
