/*
 * Accumulates a status integer and a string-to-int map, then builds an IntMapMessage from them.
 * Input arrives from a coded stream, from another message, or through descriptor-based field
 * calls, and buildPartial copies the builder's state into a new message. The map object is shared
 * with each built message and frozen there, so getMutableAttributes copies it before the next
 * change. The many overridden builder signatures delegate to a small set of private helpers.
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
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class ProfileBuilder extends GeneratedMessageV3.Builder implements com.talvetra.proto.MessageOrBuilder2 {
   /**
    * Null until first written; after buildPartial it is the same object as the message's frozen
    * map, and it is copied on the next write.
    */
   public MapField attributes;
   /**
    * Copied into the message's status by buildPartial; 0 is the default.
    */
   public int version;

   public ProfileBuilder() {
      super(null);
      IntMapMessage.shouldAlwaysUseFieldBuilders();
   }

   public ProfileBuilder(byte marker) {
      this();
   }

   public ProfileBuilder(GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      IntMapMessage.shouldAlwaysUseFieldBuilders();
   }

   public ProfileBuilder(GeneratedMessageV3.BuilderParent parent, byte marker) {
      this(parent);
   }

   /**
    * Parses a whole message with IntMapMessage's parser and then merges it, rather than reading
    * tags here.
    */
   private ProfileBuilder mergeFromStream(CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
      IntMapMessage parsed = null;

      try {
         IntMapMessage message = (IntMapMessage)IntMapMessage.PARSER.parsePartialFrom(stream, registry);
         parsed = message;
      } catch (InvalidProtocolBufferException e) {
         // The partial message is captured before rethrowing so the finally block can still merge
         // it; unwrapIOException rethrows the underlying IOException when there is one.
         parsed = (IntMapMessage)e.getUnfinishedMessage();
         throw e.unwrapIOException();
      } finally {
         // Whatever was read, even a partial message, is merged in.
         if (parsed != null) {
            this.mergeProfile(parsed);
         }

      }

      return this;
   }

   private ProfileBuilder mergeMessage(Message message) {
      // Only IntMapMessage is merged field by field; any other message type falls back to the base
      // class's descriptor-based merge.
      if (message instanceof IntMapMessage) {
         return this.mergeProfile((IntMapMessage)message);
      } else {
         super.mergeFrom_2(message);
         return this;
      }
   }

   public final ProfileBuilder mergeProfile(IntMapMessage other) {
      // Merging the default instance changes nothing, so it returns without calling onChanged.
      if (other == IntMapMessage.DEFAULT_INSTANCE) {
         return this;
      }
      // Status 0 is the proto3 default and is not copied, so a version of 5 merged with status 0
      // stays 5, but merged with status 7 becomes 7.
      if (other.getStatus() != 0) {
         this.version = other.getStatus();
         this.onChanged();
      }
      // Other's entries go into a writable copy of the map, and its unknown fields are merged
      // afterwards.
      this.getMutableAttributes().mergeFrom(IntMapMessage.getEntriesOf(other));
      this.mergeUnknownValues(IntMapMessage.getUnknownFieldsOf(other));
      this.onChanged();
      return this;
   }

   /**
    * These descriptor-based helpers hand this builder to CommonUtils to perform the field
    * operation.
    */
   private ProfileBuilder setFieldValue(Descriptors.FieldDescriptor field, Object value) {
      CommonUtils.setProtoField(this, field, this, value);
      return this;
   }

   private ProfileBuilder setRepeatedValue(Descriptors.FieldDescriptor field, int index, Object value) {
      CommonUtils.setProtoRepeatedField(this, field, this, index, value);
      return this;
   }

   private ProfileBuilder applyField(Descriptors.FieldDescriptor field, Object value) {
      CommonUtils.addProtoRepeatedField(this, field, this, value);
      return this;
   }

   private ProfileBuilder clearFieldValue(Descriptors.FieldDescriptor field) {
      CommonUtils.clearProtoField(this, field, this);
      return this;
   }

   /**
    * Resets the base state, the status and the map; getMutableAttributes ensures a writable map
    * exists before it is cleared.
    */
   private ProfileBuilder clearValues() {
      super.clear_2();
      this.version = 0;
      this.getMutableAttributes().clear();
      return this;
   }

   private ProfileBuilder clearOneofValue(Descriptors.OneofDescriptor oneof) {
      CommonUtils.clearProtoOneof(this, oneof, this);
      return this;
   }

   private ProfileBuilder mergeUnknownValues(UnknownFieldSet fields) {
      return (ProfileBuilder)super.mergeUnknownFields_2(fields);
   }

   private ProfileBuilder setUnknownFieldsValue(UnknownFieldSet fields) {
      super.setUnknownFieldsProto3(fields);
      return this;
   }

   private ProfileBuilder setVersion(int version) {
      this.version = version;
      this.onChanged();
      return this;
   }

   /**
    * Whether build throws depends on the built message's isInitialized; build and build_2 both
    * come through here.
    */
   private IntMapMessage buildChecked() {
      IntMapMessage message = this.buildPartial();
      if (!message.isInitialized()) {
         throw newUninitializedMessageException(message);
      } else {
         return message;
      }
   }

   /**
    * Read-only view that substitutes an empty map for null without allocating one.
    */
   private MapField getAttributes() {
      return this.attributes == null ? MapField.emptyMapField(ProfileMapDefaults.defaultEntry) : this.attributes;
   }

   /**
    * Marks the builder changed, creates the map on first use and copies a frozen map, so a message
    * already built never sees later edits. For example, after buildPartial the shared map is
    * immutable, and the next put lands in a fresh copy.
    */
   private MapField getMutableAttributes() {
      this.onChanged();
      if (this.attributes == null) {
         this.attributes = MapField.newMapField(ProfileMapDefaults.defaultEntry);
      }

      if (!this.attributes.isMutable()) {
         this.attributes = this.attributes.copy();
      }

      return this.attributes;
   }

   @Override
   public final IntMapMessage buildPartial() {
      // The message receives the builder's own map object, which is then frozen; this is why later
      // writes must copy it.
      IntMapMessage message = new IntMapMessage(this, (byte)0);
      IntMapMessage.setStatus(message, this.version);
      IntMapMessage.setEntries(message, this.getAttributes());
      IntMapMessage.getEntries(message).makeImmutable();
      IntMapMessage.clearCount(message, 0);
      // Tells the base builder that its state has been built, so a later change reports to the
      // parent again.
      this.onBuilt();
      return message;
   }

   @Override
   public final Descriptors.Descriptor getDescriptorForType() {
      return PushProto.msgAckDescriptor;
   }

   @Override
   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return PushProto.msgAckFieldAccessorTable
         .ensureFieldAccessorsInitialized(IntMapMessage.class, ProfileBuilder.class);
   }

   @Override
   public final boolean isInitialized() {
      return true;
   }

   @Override
   public final MapField internalGetMapField(int number) {
      // Field 2 is the only map field; this read path never allocates, while the mutable path
      // below may copy.
      if (number == 2) {
         return this.getAttributes();
      } else {
         throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   @Override
   public final MapField internalGetMutableMapField(int number) {
      if (number == 2) {
         return this.getMutableAttributes();
      } else {
         throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   @Override
   public final Message build() {
      return this.buildChecked();
   }

   /**
    * From here on, each override forwards one builder signature to the matching private helper, so
    * the behavior lives in one place.
    */
   @Override
   public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneof) {
      return this.clearOneofValue(oneof);
   }

   @Override
   public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneof) {
      return this.clearOneofValue(oneof);
   }

   @Override
   public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor field, Object value) {
      return this.setFieldValue(field, value);
   }

   @Override
   public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor field) {
      return this.clearFieldValue(field);
   }

   @Override
   public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
      return this.setRepeatedValue(field, index, value);
   }

   @Override
   public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor field, Object value) {
      return this.applyField(field, value);
   }

   @Override
   public final MessageLite getDefaultInstanceForType_2() {
      return IntMapMessage.DEFAULT_INSTANCE;
   }

   @Override
   public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet fields) {
      return this.mergeUnknownValues(fields);
   }

   /**
    * Every mergeFrom stream variant shares mergeFromStream, including the partial merge on
    * failure.
    */
   @Override
   public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
      return this.mergeFromStream(stream, registry);
   }

   @Override
   public final AbstractMessage.Builder mergeFrom_5(CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
      return this.mergeFromStream(stream, registry);
   }

   @Override
   public final AbstractMessage.Builder clear_4() {
      return this.clearValues();
   }

   @Override
   public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet fields) {
      return this.setUnknownFieldsValue(fields);
   }

   @Override
   public final MessageLite.Builder mergeFrom_4(CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
      return this.mergeFromStream(stream, registry);
   }

   @Override
   public final MessageLite.Builder clear_3() {
      return this.clearValues();
   }

   @Override
   public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet fields) {
      return this.mergeUnknownValues(fields);
   }

   @Override
   public final GeneratedMessageV3.Builder clear_2() {
      return this.clearValues();
   }

   @Override
   public final Message getDefaultInstanceForType() {
      return IntMapMessage.DEFAULT_INSTANCE;
   }

   /**
    * Message merges go through mergeMessage, which chooses a field-by-field or a reflective merge.
    */
   @Override
   public final AbstractMessage.Builder mergeFrom_2(Message message) {
      return this.mergeMessage(message);
   }

   @Override
   public final MessageLite buildPartial_2() {
      return this.buildPartial();
   }

   @Override
   public final Message.Builder clear() {
      return this.clearValues();
   }

   @Override
   public final MessageLite build_2() {
      return this.buildChecked();
   }

   @Override
   public final Message.Builder mergeFrom(CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
      return this.mergeFromStream(stream, registry);
   }

   @Override
   public final Message.Builder mergeUnknownFields(UnknownFieldSet fields) {
      return this.mergeUnknownValues(fields);
   }

   @Override
   public final Message.Builder setUnknownFields(UnknownFieldSet fields) {
      return this.setUnknownFieldsValue(fields);
   }

   @Override
   public final Message.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return this.setRepeatedValue(field, index, value);
   }

   @Override
   public final Message.Builder setField(Descriptors.FieldDescriptor field, Object value) {
      return this.setFieldValue(field, value);
   }

   @Override
   public final Message.Builder clearField(Descriptors.FieldDescriptor field) {
      return this.clearFieldValue(field);
   }

   @Override
   public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return this.applyField(field, value);
   }

   @Override
   public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
      return this.clearOneofValue(oneof);
   }

   /**
    * Uses the same routing as mergeFrom_2.
    */
   @Override
   public final Message.Builder mergeFrom(Message message) {
      return this.mergeMessage(message);
   }
}
