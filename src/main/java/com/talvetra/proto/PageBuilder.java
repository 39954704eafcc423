/*
 * Mutable builder for TextPairMessage that holds the id, title and body values in the fields
 * pageNumber, title and content until buildPartial copies them into a new message. Values arrive
 * in two ways: merging another TextPairMessage, where only non-default values overwrite, or
 * parsing a stream with TextPairMessage's parser and merging the result. Each change calls
 * onChanged, so a parent builder, when one was supplied, learns of it. Reflective field operations
 * go to CommonUtils helpers with this builder as the target.
 */
package com.talvetra.proto;

import app.util.CommonUtils;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class PageBuilder extends GeneratedMessageV3.Builder<PageBuilder> implements MessageOrBuilder2 {
   public int pageNumber;
   /**
    * As in the message, title and content may hold a String or a ByteString, and buildPartial
    * copies them into built messages as they are.
    */
   public Object title;
   public Object content;

   public PageBuilder(GeneratedMessageV3.BuilderParent parent, byte ignored) {
      super(parent);
      this.title = "";
      this.content = "";
      TextPairMessage.usesFieldBuilders();
   }

   public PageBuilder() {
      this.title = "";
      this.content = "";
      TextPairMessage.usesFieldBuilders();
   }

   public PageBuilder(byte ignored) {
      this();
   }

   public PageBuilder(GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      this.title = "";
      this.content = "";
      TextPairMessage.usesFieldBuilders();
   }

   /**
    * Another TextPairMessage is merged field by field; any other message goes through the
    * superclass's reflective merge.
    */
   private PageBuilder mergeFromMessage(Message message) {
      if(message instanceof TextPairMessage) {
         return this.mergeFromPage((TextPairMessage)message);
      } else {
         super.mergeFrom(message);
         return this;
      }
   }

   /**
    * On a parse error the partly read message is still merged before the exception propagates, so
    * fields read ahead of a corrupt byte remain in the builder. When the stream itself failed,
    * unwrapIOException rethrows the underlying IOException rather than the parse exception.
    */
   private PageBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      TextPairMessage partial = null;

      TextPairMessage parsed;
      try {
         try {
            parsed = (TextPairMessage)TextPairMessage.parser.parsePartialFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            partial = (TextPairMessage)e.getUnfinishedMessage();
            throw e.unwrapIOException();
         }
      } catch (Throwable e) {
         // Keep whatever was read before the failure.
         if(partial != null) {
            this.mergeFromPage(partial);
         }

         throw e;
      }

      if(parsed != null) {
         this.mergeFromPage(parsed);
      }

      return this;
   }

   /**
    * This method and the other reflective setters and clearers below hand their work to
    * CommonUtils, passing this builder along.
    */
   private PageBuilder setProtoFieldInternal(Descriptors.FieldDescriptor field, Object value) {
      CommonUtils.setProtoField(this, field, this, value);
      return this;
   }

   /**
    * super.clear resets the unknown fields, and the three values return to their proto3 defaults
    * of 0 and empty strings.
    */
   private PageBuilder clearFields() {
      super.clear();
      this.pageNumber = 0;
      this.title = "";
      this.content = "";
      return this;
   }

   private PageBuilder clearFieldInternal(Descriptors.FieldDescriptor field) {
      CommonUtils.clearProtoField(this, field, this);
      return this;
   }

   private PageBuilder clearOneofInternal(Descriptors.OneofDescriptor oneof) {
      CommonUtils.clearProtoOneof(this, oneof, this);
      return this;
   }

   private PageBuilder setRepeatedFieldInternal(Descriptors.FieldDescriptor field, int index, Object value) {
      CommonUtils.setProtoRepeatedField(this, field, this, index, value);
      return this;
   }

   private PageBuilder addProtoRepeatedFieldInternal(Descriptors.FieldDescriptor field, Object value) {
      CommonUtils.addProtoRepeatedField(this, field, this, value);
      return this;
   }

   /**
    * onChanged marks the builder dirty and notifies any parent builder.
    */
   private PageBuilder setPageNumber(int pageNumber) {
      this.pageNumber = pageNumber;
      this.onChanged();
      return this;
   }

   private PageBuilder mergeUnknownFieldsInternal(UnknownFieldSet unknownFields) {
      return (PageBuilder)super.mergeUnknownFields(unknownFields);
   }

   private PageBuilder setUnknownFieldsInternal(UnknownFieldSet unknownFields) {
      super.setUnknownFieldsProto3(unknownFields);
      return this;
   }

   /**
    * Builds without checks, then throws UninitializedMessageException if the result's
    * isInitialized is false.
    */
   private TextPairMessage buildChecked() {
      TextPairMessage result = this.buildPartial();
      if(result.isInitialized()) {
         return result;
      } else {
         throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
   }

   public final PageBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return this.addProtoRepeatedFieldInternal(field, value);
   }

   public final TextPairMessage build() {
      return this.buildChecked();
   }

   /**
    * Hands the stored objects to the new message through TextPairMessage's static setters, so no
    * string conversion happens here. onBuilt then lets the superclass record that a message was
    * produced.
    */
   public final TextPairMessage buildPartial() {
      TextPairMessage result = new TextPairMessage(this, (byte)0);
      TextPairMessage.setId(result, this.pageNumber);
      TextPairMessage.setTitle(result, this.title);
      TextPairMessage.setBody(result, this.content);
      this.onBuilt();
      return result;
   }

   public final PageBuilder clear() {
      return this.clearFields();
   }

   public final PageBuilder clearField(Descriptors.FieldDescriptor field) {
      return this.clearFieldInternal(field);
   }

   public final PageBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
      return this.clearOneofInternal(oneof);
   }

   public final Descriptors.Descriptor getDescriptorForType() {
      return PushProto.sAuthRetDescriptor;
   }

   public final TextPairMessage getDefaultInstanceForType() {
      return TextPairMessage.defaultInstance;
   }

   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return PushProto.sAuthRetFieldAccessorTable.ensureFieldAccessorsInitialized(TextPairMessage.class, PageBuilder.class);
   }

   public final boolean isInitialized() {
      return true;
   }

   public final PageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return this.mergeFromStream(input, extensionRegistry);
   }

   public final PageBuilder mergeFrom(Message message) {
      return this.mergeFromMessage(message);
   }

   /**
    * Merging follows proto3 rules: a 0 id or an empty title or body in the other message leaves
    * this builder's value untouched. For an existing id of 4, merging id 0 keeps 4 and merging id
    * 9 gives 9. Unknown fields are combined rather than replaced, and the default instance is
    * skipped outright.
    */
   public final PageBuilder mergeFromPage(TextPairMessage other) {
      if(other == TextPairMessage.defaultInstance) {
         return this;
      } else {
         if(other.getId() != 0) {
            this.setPageNumber(other.getId());
         }

         if(!other.getTitle().isEmpty()) {
            // The emptiness test uses the decoded getter, while the value stored comes from the
            // static accessor.
            this.title = TextPairMessage.getTitle(other);
            this.onChanged();
         }

         if(!other.getBody().isEmpty()) {
            this.content = TextPairMessage.getBody(other);
            this.onChanged();
         }

         this.mergeUnknownFieldsInternal(TextPairMessage.getUnknownFieldsOf(other));
         this.onChanged();
         return this;
      }
   }

   public final PageBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return this.mergeUnknownFieldsInternal(unknownFields);
   }

   public final PageBuilder setField(Descriptors.FieldDescriptor field, Object value) {
      return this.setProtoFieldInternal(field, value);
   }

   public final PageBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return this.setRepeatedFieldInternal(field, index, value);
   }

   public final PageBuilder setUnknownFields(UnknownFieldSet unknownFields) {
      return this.setUnknownFieldsInternal(unknownFields);
   }
}
