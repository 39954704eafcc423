/*
 * Collects a name and a string-to-int32 attributes map (map field 2) and turns them into Header
 * messages. Data arrives by merging another Header, by parsing a stream with Header's parser and
 * merging the result, or through descriptor-based edits that MessageHelpers applies back to this
 * builder. The many overridden entry points delegate to a few private helpers. The attributes map
 * is created lazily, copied before any write once it is no longer mutable, and frozen inside each
 * built Header. Merges keep the builder's name when the incoming one is empty, and they combine
 * map entries and unknown fields.
 */
package com.talvetra.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

import shared.proto.util.internal.MessageHelpers;

public final class MapMessageBuilder2 extends GeneratedMessageV3.Builder implements MessageOrBuilder2 {
   /**
    * Starts as a String; after mergeFromMap it holds the raw name value taken from the other
    * Header, and buildPartial hands it to the new Header unchanged.
    */
   public Object name = "";
   /**
    * Null until the first write; readers treat null as an empty map, so a builder that never
    * touches field 2 never allocates one.
    */
   public MapField attributes;

   public MapMessageBuilder2(GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      Header.shouldAlwaysUseFieldBuilders();
   }

   /**
    * The Message.Builder and AbstractMessage.Builder merge entry points both land in mergeFromAny,
    * so type dispatch happens in one place.
    */
   @Override
   public final Message.Builder mergeFrom(Message other) {
      return mergeFromAny(other);
   }

   /**
    * All four stream-merge overloads route through mergeFromStream.
    */
   @Override
   public final Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return mergeFromStream(input, extensionRegistry);
   }

   /**
    * Resets inherited builder state, the name and the map. Clearing goes through
    * getMutableAttributes, so a map that is no longer mutable is first replaced by a copy rather
    * than emptied in place, and a null map is allocated first.
    */
   private MapMessageBuilder2 clearAll() {
      super.clear_2();
      this.name = "";
      this.getMutableAttributes().clear();
      return this;
   }

   /**
    * Reflection entry point for reading. Only map field number 2 exists; any other number throws
    * an unchecked exception. Reads use the non-allocating view.
    */
   @Override
   public final MapField internalGetMapField(int number) {
      if (number == 2) {
         return this.getAttributesView();
      } else {
         throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   /**
    * Applies the same field-number check as internalGetMapField but returns the writable map,
    * which marks the builder changed and may allocate or copy it.
    */
   @Override
   public final MapField internalGetMutableMapField(int number) {
      if (number == 2) {
         return this.getMutableAttributes();
      } else {
         throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   @Override
   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return PushProto.msgFinFieldAccessorTable.ensureFieldAccessorsInitialized(Header.class, MapMessageBuilder2.class);
   }

   /**
    * Combines the given set with the existing unknown fields; setUnknownFields replaces them
    * instead.
    */
   @Override
   public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return this.mergeUnknownFieldsInternal(unknownFields);
   }

   private MapMessageBuilder2 replaceUnknownFields(UnknownFieldSet unknownFields) {
      super.setUnknownFieldsProto3(unknownFields);
      return this;
   }

   private MapMessageBuilder2 mergeUnknownFieldsInternal(UnknownFieldSet unknownFields) {
      return (MapMessageBuilder2)super.mergeUnknownFields_2(unknownFields);
   }

   @Override
   public final MessageLite build_2() {
      return this.buildChecked();
   }

   /**
    * Builds without checks first and then rejects an uninitialized result. This builder's own
    * isInitialized is always true, so the outcome rests on the Header's answer.
    */
   private Header buildChecked() {
      Header result = this.buildPartial();
      if (!result.isInitialized()) {
         throw AbstractMessage.Builder.newUninitializedMessageException(result);
      } else {
         return result;
      }
   }

   @Override
   public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return this.applyFieldValue(field, value);
   }

   @Override
   public final Message.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return this.setRepeatedFieldValue(field, index, value);
   }

   @Override
   public final Message.Builder setField(Descriptors.FieldDescriptor field, Object value) {
      return this.applySetField(field, value);
   }

   @Override
   public final Message.Builder clearField(Descriptors.FieldDescriptor field) {
      return this.clearFieldValue(field);
   }

   @Override
   public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
      return this.clearOneofValue(oneof);
   }

   @Override
   public final Message.Builder setUnknownFields(UnknownFieldSet unknownFields) {
      return this.replaceUnknownFields(unknownFields);
   }

   @Override
   public final MessageLite buildPartial_2() {
      return this.buildPartial();
   }

   @Override
   public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneof) {
      return this.clearOneofValue(oneof);
   }

   @Override
   public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet unknownFields) {
      return this.mergeUnknownFieldsInternal(unknownFields);
   }

   @Override
   public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
      return this.mergeUnknownFieldsInternal(unknownFields);
   }

   /**
    * onChanged runs before anything else, so even a caller that ends up only reading through this
    * method marks the builder dirty. A null map is created from the shared default entry. A map
    * that is no longer mutable is replaced by a copy before it is returned, so a frozen map is
    * never edited through this builder.
    */
   private MapField getMutableAttributes() {
      this.onChanged();
      if (this.attributes == null) {
         this.attributes = MapField.newMapField(MapEntryDefaults.defaultEntry);
      }

      if (!this.attributes.isMutable()) {
         this.attributes = this.attributes.copy();
      }

      return this.attributes;
   }

   /**
    * Read-only path: it returns a fresh empty map field when none exists yet, without storing it
    * or calling onChanged, so reading never changes the builder.
    */
   private MapField getAttributesView() {
      return this.attributes == null ? MapField.emptyMapField(MapEntryDefaults.defaultEntry) : this.attributes;
   }

   @Override
   public final GeneratedMessageV3.Builder clear_2() {
      return this.clearAll();
   }

   @Override
   public final Descriptors.Descriptor getDescriptorForType() {
      return PushProto.msgFinDescriptor;
   }

   /**
    * mergeFromMap compares against this same instance by identity to skip no-op merges.
    */
   @Override
   public final Message getDefaultInstanceForType() {
      return Header.defaultInstance;
   }

   @Override
   public final MessageLite getDefaultInstanceForType_2() {
      return Header.defaultInstance;
   }

   /**
    * Copies the name and the current map view into a new Header, then freezes the Header's map.
    * Because getMutableAttributes copies any frozen map before writing, later edits to this
    * builder do not reach the result. The byte argument only selects the constructor overload.
    */
   @Override
   public final Header buildPartial() {
      Header result = new Header(this, (byte)0);
      Header.setName(result, this.name);
      Header.setAttributes(result, this.getAttributesView());
      Header.getRawAttributes(result).makeImmutable();
      Header.resetVersion(result, 0);
      this.onBuilt();
      return result;
   }

   @Override
   public final MessageLite.Builder clear_3() {
      return this.clearAll();
   }

   /**
    * All four clear variants end in clearAll.
    */
   @Override
   public final Message.Builder clear() {
      return this.clearAll();
   }

   @Override
   public final boolean isInitialized() {
      return true;
   }

   @Override
   public final Message build() {
      return this.buildChecked();
   }

   @Override
   public final AbstractMessage.Builder clear_4() {
      return this.clearAll();
   }

   @Override
   public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet unknownFields) {
      return this.replaceUnknownFields(unknownFields);
   }

   @Override
   public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneof) {
      return this.clearOneofValue(oneof);
   }

   @Override
   public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
      return this.setRepeatedFieldValue(field, index, value);
   }

   @Override
   public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor field, Object value) {
      return this.applySetField(field, value);
   }

   @Override
   public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor field) {
      return this.clearFieldValue(field);
   }

   @Override
   public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor field, Object value) {
      return this.applyFieldValue(field, value);
   }

   @Override
   public final AbstractMessage.Builder mergeFrom_5(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return this.mergeFromStream(input, extensionRegistry);
   }

   @Override
   public final AbstractMessage.Builder mergeFrom_2(Message other) {
      return this.mergeFromAny(other);
   }

   @Override
   public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return this.mergeFromStream(input, extensionRegistry);
   }

   @Override
   public final MessageLite.Builder mergeFrom_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return this.mergeFromStream(input, extensionRegistry);
   }

   /**
    * The byte parameter only distinguishes this signature; it is ignored and the call forwards to
    * the parent-taking constructor.
    */
   public MapMessageBuilder2(GeneratedMessageV3.BuilderParent x0, byte x1) {
      this(x0);
   }

   /**
    * Descriptor-based edits are delegated to MessageHelpers with this builder as both target and
    * second argument; this helper and the four below return this for chaining.
    */
   private MapMessageBuilder2 applyFieldValue(Descriptors.FieldDescriptor field, Object value) {
      MessageHelpers.addRepeatedField(this, field, this, value);
      return this;
   }

   public MapMessageBuilder2(byte x0) {
      this();
   }

   private MapMessageBuilder2 setRepeatedFieldValue(Descriptors.FieldDescriptor field, int index, Object value) {
      MessageHelpers.setRepeatedField(this, field, this, index, value);
      return this;
   }

   private MapMessageBuilder2 clearFieldValue(Descriptors.FieldDescriptor field) {
      MessageHelpers.clearField(this, field, this);
      return this;
   }

   private MapMessageBuilder2 clearOneofValue(Descriptors.OneofDescriptor oneof) {
      MessageHelpers.clearOneof(this, oneof, this);
      return this;
   }

   private MapMessageBuilder2 applySetField(Descriptors.FieldDescriptor field, Object value) {
      MessageHelpers.setField(this, field, this, value);
      return this;
   }

   /**
    * A Header takes the typed field-by-field merge; any other message falls back to the
    * superclass's reflective merge.
    */
   private MapMessageBuilder2 mergeFromAny(Message other) {
      if (other instanceof Header) {
         return this.mergeFromMap((Header)other);
      } else {
         super.mergeFrom_2(other);
         return this;
      }
   }

   /**
    * Merging the shared default instance is a no-op, detected by identity. An empty incoming name
    * never overwrites the current one; for example, merging a Header named "" onto a builder named
    * "a" leaves "a". The map is fetched through getMutableAttributes even when the other map is
    * empty, so every real merge may allocate or copy it.
    */
   public final MapMessageBuilder2 mergeFromMap(Header other) {
      if (other == Header.defaultInstance) {
         return this;
      } else {
         if (!other.getName().isEmpty()) {
            this.name = Header.getRawName(other);
            this.onChanged();
         }

         this.getMutableAttributes().mergeFrom(Header.getAttributesOf(other));
         this.mergeUnknownFieldsInternal(Header.getUnknownFieldsOf(other));
         this.onChanged();
         return this;
      }
   }

   /**
    * Parses a whole Header and then merges it. If parsing fails, the catch takes the partly read
    * message from the exception and the finally block merges it before the error leaves. The error
    * is the wrapped IOException if one exists, or else the parse exception itself, so fields read
    * before the failure stay in the builder.
    */
   private MapMessageBuilder2 mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      Header parsedMessage = null;

      try {
         parsedMessage = (Header)Header.parser.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
         parsedMessage = (Header)e.getUnfinishedMessage();
         throw e.unwrapIOException();
      } finally {
         if (parsedMessage != null) {
            this.mergeFromMap(parsedMessage);
         }

      }

      return this;
   }

   /**
    * Builds with no parent to notify through onChanged.
    */
   public MapMessageBuilder2() {
      super(null);
      Header.shouldAlwaysUseFieldBuilders();
   }
}
