/*
 * Builds Packet protobuf messages, which carry a numeric type field plus a oneof whose one active
 * member is held untyped in oneofValue and tagged by typeCase_. Each typed private setter stores a
 * submessage for its case (2 through 13). If that case is already active and holds a non-default
 * value, the setter merges into it instead of replacing it. mergeFrom(Packet) copies a nonzero
 * type, dispatches on the other packet's case to those setters, then merges unknown fields; stream
 * and generic Message merges funnel into it. buildPartialInternal copies type_, oneofValue and
 * typeCase_ into a new Packet, and the reflection-style field methods delegate to CommonUtils.
 */
package com.talvetra.proto;

import app.util.CommonUtils;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Mutable builder whose oneof state is the pair typeCase_/oneofValue, which every setter writes
 * together, so oneofValue's runtime class always matches the case number in typeCase_.
 */
public final class PacketBuilder extends GeneratedMessageV3.Builder implements PacketOrBuilder {
   // Number of the oneof case currently held in oneofValue (0 when none is set).
   public int typeCase_ = 0;
   /**
    * Submessage of the active oneof case, e.g. an Envelope when typeCase_ is 13 or a Ret when it
    * is 2; null after clearAll.
    */
   public Object oneofValue;
   /**
    * Raw numeric value of the type field, copied into every built Packet; mergeFrom treats 0 as
    * unset.
    */
   public int type_ = 0;

   /**
    * Reflective set routed through CommonUtils with this builder passed in both builder positions;
    * behaves like the public setField.
    */
   private PacketBuilder setFieldValue(Descriptors.FieldDescriptor field, Object value) {
      CommonUtils.setProtoField(this, field, this, value);
      return this;
   }

   private PacketBuilder setUnknownFieldSet(UnknownFieldSet unknownFields) {
      super.setUnknownFieldsProto3(unknownFields);
      return this;
   }

   private PacketBuilder setEnvelope(Envelope value) {
      // Merge rather than replace when case 13 already holds a non-default Envelope: an existing
      // value with field A merged with an incoming one with field B yields both, and incoming set
      // fields overwrite existing ones per protobuf merge rules.
      if (this.typeCase_ == 13 && this.oneofValue != Envelope.DEFAULT_INSTANCE) {
         value = Envelope.newBuilderFrom((Envelope)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      // onChanged tells a parent builder, if one is attached, that this builder's content changed.
      this.onChanged();
      this.typeCase_ = 13;
      return this;
   }

   private PacketBuilder setRet(Ret value) {
      // Same merge-or-replace rule as setEnvelope, for case 2; any other active case is simply
      // discarded and replaced.
      if (this.typeCase_ == 2 && this.oneofValue != Ret.DEFAULT_INSTANCE) {
         value = Ret.newBuilderFrom((Ret)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 2;
      return this;
   }

   private PacketBuilder setIntMapMessage(IntMapMessage value) {
      // Case 7 holds an IntMapMessage; a different active case, e.g. 9, is overwritten without
      // merging.
      if (this.typeCase_ == 7 && this.oneofValue != IntMapMessage.DEFAULT_INSTANCE) {
         value = IntMapMessage.toBuilderFrom((IntMapMessage)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 7;
      return this;
   }

   private PacketBuilder setItem(Item value) {
      if (this.typeCase_ == 9 && this.oneofValue != Item.DEFAULT_INSTANCE) {
         value = Item.toBuilderFrom((Item)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 9;
      return this;
   }

   private PacketBuilder setTextPairMessage(TextPairMessage value) {
      if (this.typeCase_ == 4 && this.oneofValue != TextPairMessage.DEFAULT_INSTANCE) {
         value = TextPairMessage.newBuilderFrom((TextPairMessage)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 4;
      return this;
   }

   private PacketBuilder setProtoRecord(ProtoRecord value) {
      // Compares against defaultInstance and copies through newBuilder, but follows the same rule:
      // merge only when case 6 is already active.
      if (this.typeCase_ == 6 && this.oneofValue != ProtoRecord.defaultInstance) {
         value = ProtoRecord.newBuilder((ProtoRecord)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 6;
      return this;
   }

   /**
    * A Packet takes the typed, case-aware merge; any other Message falls back to the base
    * builder's descriptor-driven merge.
    */
   private PacketBuilder mergeFromMessage(Message other) {
      if (other instanceof Packet) {
         return this.mergeFrom((Packet)other);
      }
      super.mergeFrom(other);
      return this;
   }

   @Override
   public final PacketBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      // Packet declares no repeated fields of its own here; the call is delegated unchanged to
      // CommonUtils.
      CommonUtils.addProtoRepeatedField(this, field, this, value);
      return this;
   }

   private PacketBuilder clearFieldValue(Descriptors.FieldDescriptor field) {
      CommonUtils.clearProtoField(this, field, this);
      return this;
   }

   private PacketBuilder addRepeatedFieldValue(Descriptors.FieldDescriptor field, Object value) {
      CommonUtils.addProtoRepeatedField(this, field, this, value);
      return this;
   }

   @Override
   public final PacketBuilder setField(Descriptors.FieldDescriptor field, Object value) {
      CommonUtils.setProtoField(this, field, this, value);
      return this;
   }

   @Override
   public final PacketBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
      CommonUtils.clearProtoOneof(this, oneof, this);
      return this;
   }

   private PacketBuilder setMapMessageLite(MapMessageLite value) {
      // Case 5 merge-or-replace for MapMessageLite; a default-instance value in place is replaced
      // rather than merged.
      if (this.typeCase_ == 5 && this.oneofValue != MapMessageLite.DEFAULT_INSTANCE) {
         value = MapMessageLite.newBuilder((MapMessageLite)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 5;
      return this;
   }

   private PacketBuilder setMessageEnvelope(MessageEnvelope value) {
      if (this.typeCase_ == 11 && this.oneofValue != MessageEnvelope.defaultInstance) {
         value = MessageEnvelope.newBuilderFrom((MessageEnvelope)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 11;
      return this;
   }

   private PacketBuilder mergeUnknownFieldSet(UnknownFieldSet unknownFields) {
      // Same behaviour as the public mergeUnknownFields; used by mergeFrom(Packet) to add the
      // other packet's unknown fields.
      return (PacketBuilder)super.mergeUnknownFields(unknownFields);
   }

   @Override
   public final PacketBuilder clearField(Descriptors.FieldDescriptor field) {
      CommonUtils.clearProtoField(this, field, this);
      return this;
   }

   private PacketBuilder setHeader(Header value) {
      if (this.typeCase_ == 8 && this.oneofValue != Header.defaultInstance) {
         value = Header.newBuilderFrom((Header)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 8;
      return this;
   }

   /**
    * Parses a whole Packet from the stream and merges it in; on a parse error the partly read
    * message is taken from the exception and still merged in the finally block before the
    * IOException is rethrown, so fields read before the failure stay in this builder.
    */
   private PacketBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      Packet parsedMessage = null;

      try {
         parsedMessage = (Packet)Packet.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
         parsedMessage = (Packet)e.getUnfinishedMessage();
         throw e.unwrapIOException();
      } finally {
         if (parsedMessage != null) {
            this.mergeFrom(parsedMessage);
         }

      }

      return this;
   }

   @Override
   public final boolean isInitialized() {
      // No required fields are checked, so this always reports true.
      return true;
   }

   /**
    * Backs build: assembles the packet, then throws an UninitializedMessageException if the
    * resulting Packet reports itself uninitialized.
    */
   private Packet buildChecked() {
      Packet result = this.buildPartialInternal();
      if (!result.isInitialized()) {
         throw newUninitializedMessageException(result);
      } else {
         return result;
      }
   }

   private PacketBuilder setUserInfo(UserInfo value) {
      if (this.typeCase_ == 10 && this.oneofValue != UserInfo.DEFAULT_INSTANCE) {
         value = UserInfo.newBuilderFrom((UserInfo)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 10;
      return this;
   }

   private PacketBuilder clearOneofValue(Descriptors.OneofDescriptor oneof) {
      CommonUtils.clearProtoOneof(this, oneof, this);
      return this;
   }

   /**
    * Stores the raw number with no range check; any int is accepted, including values outside the
    * enum.
    */
   private PacketBuilder setType(int value) {
      this.type_ = value;
      this.onChanged();
      return this;
   }

   @Override
   public final PacketBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return (PacketBuilder)super.mergeUnknownFields(unknownFields);
   }

   @Override
   public final Packet getDefaultInstanceForType() {
      return Packet.DEFAULT_INSTANCE;
   }

   private PacketBuilder setDetailMessage(DetailMessage value) {
      if (this.typeCase_ == 3 && this.oneofValue != DetailMessage.defaultInstance) {
         value = DetailMessage.newBuilderFrom((DetailMessage)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 3;
      return this;
   }

   private PacketBuilder clearAll() {
      // The base clear resets the builder's unknown fields before this class resets its own state.
      super.clear();
      this.type_ = 0;
      this.typeCase_ = 0;
      // typeCase_ 0 means no case, so the null here is never passed on by buildPartialInternal.
      this.oneofValue = null;
      return this;
   }

   private Packet buildPartialInternal() {
      // The Packet is created from this builder, then its fields are filled through static setters
      // on Packet.
      Packet result = new Packet(this, (byte)0);
      Packet.setTypeValue(result, this.type_);
      // Each case from 2 to 13 copies the same untyped value; with typeCase_ 0 none of these
      // branches runs and no payload is set.
      if (this.typeCase_ == 2) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 3) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 4) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 5) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 6) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 7) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 8) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 9) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 10) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 11) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 12) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      if (this.typeCase_ == 13) {
         Packet.setPacketValue(result, this.oneofValue);
      }

      // The case number is copied alongside the payload, so e.g. a builder at case 9 yields a
      // packet reporting case 9 with its Item.
      Packet.setPacketCaseValue(result, this.typeCase_);
      // onBuilt marks the builder clean, so that its next change notifies the parent again.
      this.onBuilt();
      return result;
   }

   private PacketBuilder setRepeatedFieldValue(Descriptors.FieldDescriptor field, int index, Object value) {
      CommonUtils.setProtoRepeatedField(this, field, this, index, value);
      return this;
   }

   private PacketBuilder setPacket2(Packet2 value) {
      if (this.typeCase_ == 12 && this.oneofValue != Packet2.DEFAULT_INSTANCE) {
         value = Packet2.builderFrom((Packet2)this.oneofValue).mergeFrom(value).buildPartial();
      }

      this.oneofValue = value;
      this.onChanged();
      this.typeCase_ = 12;
      return this;
   }

   @Override
   public final PacketBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      CommonUtils.setProtoRepeatedField(this, field, this, index, value);
      return this;
   }

   public final PacketBuilder mergeFrom(Packet other) {
      // Merging the shared default instance is a no-op, including for unknown fields.
      if (other == Packet.DEFAULT_INSTANCE) {
         return this;
      } else {
         // Type 0 counts as unset, so merging a packet whose type is 0 never clears a nonzero
         // type_ already held here.
         if (Packet.getTypeValueOf(other) != 0) {
            this.setType(other.getTypeNumber());
         }

         // Each case goes to the setter with the matching number, e.g. MSGACK to setIntMapMessage
         // (case 7); that setter merges if this builder already holds case 7, otherwise replaces
         // whatever case was active, and no case set leaves the oneof untouched.
         switch(other.getPacketCase()) {
         case RET:
            this.setRet(other.getRet());
            break;
         case SAUTH:
            this.setDetailMessage(other.getSauth());
            break;
         case SAUTHRET:
            this.setTextPairMessage(other.getSauthRet());
            break;
         case MSGPSH:
            this.setMapMessageLite(other.getMsgPsh());
            break;
         case MSGSYN:
            this.setProtoRecord(other.getMsgSyn());
            break;
         case MSGACK:
            this.setIntMapMessage(other.getMsgAck());
            break;
         case MSGFIN:
            this.setHeader(other.getMsgFin());
            break;
         case DISCONN:
            this.setItem(other.getDisconn());
            break;
         case MSG:
            this.setUserInfo(other.getMsg());
            break;
         case NOTIFY:
            this.setMessageEnvelope(other.getNotify());
            break;
         case MSGV2:
            this.setPacket2(other.getMsgV2());
            break;
         case NOTIFYV2:
            this.setEnvelope(other.getNotifyV2());
            break;
         default:
            break;
         }

         // Unknown fields are merged into, not substituted for, this builder's own unknown fields.
         this.mergeUnknownFieldSet(Packet.getUnknownFieldsOf(other));
         this.onChanged();
         return this;
      }
   }

   @Override
   public final PacketBuilder setUnknownFields(UnknownFieldSet unknownFields) {
      // Replaces rather than merges unknown fields, using the base builder's proto3 setter.
      super.setUnknownFieldsProto3(unknownFields);
      return this;
   }

   @Override
   public final Packet build() {
      // Goes through the initialization check; buildPartial skips it.
      return this.buildChecked();
   }

   @Override
   public final Packet buildPartial() {
      return this.buildPartialInternal();
   }

   @Override
   public final PacketBuilder clear() {
      this.clearAll();
      return this;
   }

   @Override
   public final Descriptors.Descriptor getDescriptorForType() {
      // Descriptor defined in PushProto, used for reflection and by the field accessor table.
      return PushProto.pbPacketBodyDescriptor;
   }

   @Override
   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      // Binds the shared accessor table to Packet and this builder class on first use.
      return PushProto.pbPacketBodyFieldAccessorTable.ensureFieldAccessorsInitialized(Packet.class, PacketBuilder.class);
   }

   @Override
   public final PacketBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      this.mergeFromStream(input, extensionRegistry);
      return this;
   }

   @Override
   public final PacketBuilder mergeFrom(Message other) {
      return this.mergeFromMessage(other);
   }

   /**
    * The byte argument only picks this overload; the builder is attached to the given parent like
    * the single-argument constructor.
    */
   public PacketBuilder(GeneratedMessageV3.BuilderParent parent, byte marker) {
      super(parent);
      Packet.maybeForceBuilderInitialization();
   }

   public PacketBuilder() {
      // No parent, so onChanged has nobody to notify.
      super((GeneratedMessageV3.BuilderParent)null);
      Packet.maybeForceBuilderInitialization();
   }

   public PacketBuilder(byte marker) {
      this();
   }

   public PacketBuilder(GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      Packet.maybeForceBuilderInitialization();
   }
}
