/*
 * Holds a message with a UTF-8 name (field 1) and a string-keyed attribute map (field 2), and
 * reads and writes it in protobuf wire format. The stream constructor, reached through
 * HeaderParser, fills these fields tag by tag and keeps unrecognised fields in unknownFields.
 * writeTo and getSerializedSize emit the same fields in the same order, so they must stay in step.
 * The name is stored as either a String or a ByteString, converted lazily, and each conversion is
 * cached back into the field. Size and hash code are memoized in inherited fields, so a message is
 * not expected to change once it has been built.
 */
package com.talvetra.proto;

import app.util.CommonUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class Header extends GeneratedMessageV3 implements MessageOrBuilder2 {
   /**
    * Shared empty message; toBuilder compares against it by identity so it can skip the merge.
    */
   public static final Header defaultInstance = new Header();
   public static final Parser parser = new HeaderParser();
   /**
    * Stays null until the first map entry is parsed or a value is assigned; readers go through
    * getAttributesOrEmpty.
    */
   public MapField attributes;
   /**
    * -1 means not yet checked; the first call to isInitialized stores 1.
    */
   public byte memoizedIsInitialized;
   /**
    * Holds either a String or a ByteString; getName and getNameBytes swap it to the form they
    * need. Because the field is volatile, a conversion cached by one thread is seen by others.
    */
   public volatile Object name;
   /**
    * Not read by equals, hashCode, getSerializedSize or writeTo in this class.
    */
   public int version;

   public Header() {
      this.memoizedIsInitialized = -1;
      this.name = "";
   }

   public Header(CodedInputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      this();
      if (registry == null) {
         throw new NullPointerException();
      } else {
         UnknownFieldSet.Builder unknown = UnknownFieldSet.newBuilder();
         boolean done = false;
         // Bit 2 records that attributes has been created, so the map is allocated once, on the
         // first entry.
         int mutableBits = 0;

         try {
            while (!done) {
               int tag = stream.readTag();
               // Tag 0 marks the end of input and ends the loop.
               if (tag != 0) {
                  // 10 = field 1 with wire type 2 (1 << 3 | 2): the name, read as validated UTF-8.
                  if (tag == 10) {
                     this.name = stream.readStringRequireUtf8();
                     continue;
                  }

                  // 18 = field 2 with wire type 2 (2 << 3 | 2): each tag carries one map entry,
                  // and a repeated key overwrites the earlier value.
                  if (tag == 18) {
                     if ((mutableBits & 2) != 2) {
                        this.attributes = MapField.newMapField(MapEntryDefaults.defaultEntry);
                        mutableBits |= 2;
                     }

                     MapEntry entry = (MapEntry)stream.readMessage(MapEntryDefaults.defaultEntry.getParserForType(), registry);
                     this.attributes.getMutableMap().put(entry.getKey(), entry.getValue());
                     continue;
                  }

                  // Any other tag is kept in unknown; a false return, such as for an end-group
                  // tag, stops parsing.
                  if (this.parseUnknownFieldProto3(stream, unknown, registry, tag)) {
                     continue;
                  }
               }

               done = true;
            }
         } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so callers can recover what
            // was read.
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            // Runs on success and on failure, so even a partial message carries its unknown
            // fields.
            this.unknownFields = unknown.build_2();
            this.makeExtensionsImmutable();
         }
      }
   }

   public Header(CodedInputStream stream, ExtensionRegistryLite registry, byte marker) throws InvalidProtocolBufferException {
      this(stream, registry);
   }

   public Header(GeneratedMessageV3.Builder builder, byte marker) {
      this(builder);
   }

   public Header(GeneratedMessageV3.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
   }

   /**
    * Lets readers see an empty map instead of null when no entry was ever set.
    */
   private MapField getAttributesOrEmpty() {
      return this.attributes == null ? MapField.emptyMapField(MapEntryDefaults.defaultEntry) : this.attributes;
   }

   /**
    * Converts a String name to UTF-8 bytes once and caches them; size and write use this for their
    * emptiness test.
    */
   private ByteString getNameBytes() {
      Object value = this.name;
      if (value instanceof String) {
         value = ByteString.copyFromUtf8((String)value);
         this.name = value;
         return (ByteString)value;
      } else {
         return (ByteString)value;
      }
   }

   public static MapMessageBuilder2 newBuilderFrom(Header message) {
      return defaultInstance.toBuilder().mergeFromMap(message);
   }

   public static Parser getDefaultParser() {
      return parser;
   }

   public static Header getDefaultInstance() {
      return defaultInstance;
   }

   // Always clears the version, whatever value is passed.
   public static int resetVersion(Header message, int value) {
      message.version = 0;
      return 0;
   }

   public static MapField getAttributesOf(Header message) {
      return message.getAttributesOrEmpty();
   }

   public static boolean shouldAlwaysUseFieldBuilders() {
      return GeneratedMessageV3.alwaysUseFieldBuilders;
   }

   /**
    * These static accessors read and write the raw fields directly, bypassing the lazy name
    * conversion and the empty-map fallback.
    */
   public static Object setName(Header message, Object value) {
      message.name = value;
      return value;
   }

   public static MapField setAttributes(Header message, MapField value) {
      message.attributes = value;
      return value;
   }

   public static Parser getParser() {
      return parser;
   }

   public static Object getRawName(Header message) {
      return message.name;
   }

   public static UnknownFieldSet getUnknownFieldsOf(Header message) {
      return message.unknownFields;
   }

   public static MapField getRawAttributes(Header message) {
      return message.attributes;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof Header)) {
         return super.equals(obj);
      } else {
         Header other = (Header)obj;
         // Compares name, attributes and unknown fields, where a null map and an empty map count
         // as equal; version is not compared.
         boolean sameName = this.getName().equals(other.getName());
         boolean same = sameName && this.getAttributesOrEmpty().equals(other.getAttributesOrEmpty());

         return same && this.unknownFields.equals(other.unknownFields);
      }
   }

   @Override
   public final Parser getParserForType() {
      return parser;
   }

   @Override
   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   @Override
   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return PushProto.msgFinFieldAccessorTable.ensureFieldAccessorsInitialized(Header.class, MapMessageBuilder2.class);
   }

   @Override
   public final boolean isInitialized() {
      byte state = this.memoizedIsInitialized;
      if (state == 1) {
         return true;
      } else if (state == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   @Override
   public final MapMessageBuilder2 toBuilder() {
      // The default instance has nothing to merge, so it yields a plain new builder.
      return this == defaultInstance ? new MapMessageBuilder2() : (new MapMessageBuilder2()).mergeFromMap(this);
   }

   @Override
   public final MessageLite.Builder toBuilder_2() {
      return this.toBuilder();
   }

   @Override
   public final MessageLite getDefaultInstanceForType_2() {
      return defaultInstance;
   }

   @Override
   public final MapField internalGetMapField(int number) {
      // Field 2 is the only map field; a reflective request for any other number fails.
      if (number == 2) {
         return this.getAttributesOrEmpty();
      } else {
         throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   @Override
   public final Message getDefaultInstanceForType() {
      return defaultInstance;
   }

   @Override
   public final Message.Builder newBuilderForType() {
      return defaultInstance.toBuilder();
   }

   @Override
   public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      return new MapMessageBuilder2(parent, (byte)0);
   }

   @Override
   public final MessageLite.Builder newBuilderForType_2() {
      return defaultInstance.toBuilder();
   }

   @Override
   public final int getSerializedSize() {
      int cached = this.memoizedSize;
      // -1 means not yet computed; the first call stores the total.
      if (cached != -1) {
         return cached;
      } else {
         int size = 0;
         // An empty name is skipped here just as writeTo skips it, which keeps the size equal to
         // the bytes written.
         if (!this.getNameBytes().isEmpty()) {
            size = 0 + GeneratedMessageV3.computeStringSize(1, this.name);
         }

         Iterator iterator = this.getAttributesOrEmpty().getMap().entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            MapEntry defaults = MapEntryDefaults.defaultEntry;
            // Each entry is sized as a nested MapEntry message under field 2, matching how
            // serializeStringMapTo writes it.
            MapEntry built = defaults.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build();
            size += CodedOutputStream.computeMessageSize(2, built);
         }

         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   public final String getName() {
      Object value = this.name;
      if (value instanceof String) {
         return (String)value;
      } else {
         String text = ((ByteString)value).toStringUtf8();
         this.name = text;
         return text;
      }
   }

   @Override
   public final int hashCode() {
      int hash = this.memoizedHashCode;
      if (hash != 0) {
         return hash;
      } else {
         // Mixes the descriptor and field number 1 into the name's hash; the attributes join under
         // field number 2 only when the map is non-empty.
         int base = CommonUtils.hashMixObjectScaled(PushProto.msgFinDescriptor, 779, 37, 1, 53) + this.getName().hashCode();
         int mixed = base;
         if (!this.getAttributesOrEmpty().getMap().isEmpty()) {
            mixed = CommonUtils.scaleAddInt(base, 37, 2, 53) + this.getAttributesOrEmpty().hashCode();
         }

         // Because 0 means unset, a hash that works out to 0 is recomputed on every call.
         hash = mixed * 29 + this.unknownFields.hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      if (!this.getNameBytes().isEmpty()) {
         // Writes the name, then the map entries, then the unknown fields; getSerializedSize must
         // follow this same order.
         GeneratedMessageV3.writeString(output, 1, this.name);
      }

      GeneratedMessageV3.serializeStringMapTo(output, this.getAttributesOrEmpty(), MapEntryDefaults.defaultEntry, 2);
      this.unknownFields.writeTo(output);
   }
}
