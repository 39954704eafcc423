/*
 * Holds one decoded push packet: an enum type number plus at most one payload chosen from twelve
 * message kinds, stored as a oneof in the shared packet and packetCase fields. PacketParser calls
 * the stream constructor, which reads protobuf tags, fills type, swaps the payload as fields 2
 * through 13 arrive, and keeps unrecognized fields. writeTo and getSerializedSize emit the same
 * layout in field order. The typed getters, equals and hashCode all dispatch on packetCase, so
 * packet must always hold the class that packetCase names. Size and hash are cached after their
 * first computation.
 */
package com.talvetra.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import app.util.CommonUtils;

import java.io.IOException;

public final class Packet extends GeneratedMessageV3 implements PacketOrBuilder {
   /**
    * Shared empty message returned by getDefaultInstance; createBuilder treats it specially and
    * skips the merge step for it.
    */
   public static final Packet DEFAULT_INSTANCE = new Packet();
   /**
    * Single parser behind parseFrom, getParser and getParserForType; each message it produces
    * comes from the stream constructor.
    */
   public static final Parser PARSER = new PacketParser();
   // number of the oneof field that is currently set, 0 when none is
   public int packetCase = 0;
   /**
    * Cached result of isInitialized: -1 means not checked yet, 1 means true and 0 means false.
    */
   public byte memoizedIsInitialized = -1;
   /**
    * Raw BodyType number, kept even when no enum constant matches, so it round-trips unchanged
    * through writeTo.
    */
   public int type;
   /**
    * Active payload, null while packetCase is 0; its class must match packetCase (Ret for 2,
    * DetailMessage for 3, and so on up to Envelope for 13) or the casts in the getters fail.
    */
   public Object packet;

   /**
    * Empty message: type zero and no payload case.
    */
   public Packet() {
      this.type = 0;
   }

   /**
    * Leaves type, packet and packetCase at their field defaults; they can be filled afterwards
    * through the static setters at the bottom.
    */
   public Packet(GeneratedMessageV3.Builder builder) {
      super(builder);
   }

   /**
    * The byte argument is ignored; this only delegates to the builder constructor.
    */
   public Packet(GeneratedMessageV3.Builder builder, byte b) {
      this(builder);
   }

   /**
    * The byte argument is ignored; the parsing itself happens in the two-argument constructor.
    */
   public Packet(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte b) throws InvalidProtocolBufferException {
      this(input, extensionRegistry);
   }

   @Override
   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Reads fields until tag 0 or an end-group tag. Each tag is the field number shifted left by
    * three plus the wire type: 8 is field 1 as a varint, 18 is field 2 length-delimited, and each
    * later payload field adds 8, up to 106 for field 13.
    */
   public Packet(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      // A null registry is rejected before any byte is read.
      if (extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;

            while (!done) {
               // readTag returns 0 at the end of the stream, and that ends the loop.
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     done = true;
                     break;
                  case 8:
                     // Stored as read, with no check against BodyType; getType maps unknown
                     // numbers to UNRECOGNIZED.
                     this.type = input.readEnum();
                     break;
                  // Field 2 carries a Ret payload. If a Ret already occupies the oneof, its
                  // builder is given the new message through its merge method. Otherwise the new
                  // message replaces whatever payload of any case was there, so the last payload
                  // field in the stream decides packetCase.
                  case 18: {
                     RetBuilder subBuilder = null;
                     if (this.packetCase == 2) {
                        subBuilder = ((Ret)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(Ret.PARSER, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeInfo((Ret)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     // Set only after a successful read, so a failing readMessage leaves the
                     // previous case and payload untouched.
                     this.packetCase = 2;
                     break;
                  }
                  // Fields 3 to 13 repeat the field-2 pattern, each with its own payload class and
                  // merge method; for example, a stream carrying field 2 and then field 3 ends
                  // with a DetailMessage payload and packetCase 3.
                  case 26: {
                     DetailMessageBuilder subBuilder = null;
                     if (this.packetCase == 3) {
                        subBuilder = ((DetailMessage)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(DetailMessage.parser, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeInfo((DetailMessage)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 3;
                     break;
                  }
                  case 34: {
                     TextPairMessageBuilder subBuilder = null;
                     if (this.packetCase == 4) {
                        subBuilder = ((TextPairMessage)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(TextPairMessage.parser, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFromPage((TextPairMessage)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 4;
                     break;
                  }
                  case 42: {
                     MapMessageLiteBuilder subBuilder = null;
                     if (this.packetCase == 5) {
                        subBuilder = ((MapMessageLite)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(MapMessageLite.PARSER, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFromMap((MapMessageLite)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 5;
                     break;
                  }
                  case 50: {
                     ProtoRecordBuilder subBuilder = null;
                     if (this.packetCase == 6) {
                        subBuilder = ((ProtoRecord)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(ProtoRecord.parser, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFromRecord((ProtoRecord)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 6;
                     break;
                  }
                  case 58: {
                     IntMapMessageBuilder subBuilder = null;
                     if (this.packetCase == 7) {
                        subBuilder = ((IntMapMessage)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(IntMapMessage.parser, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeProfile((IntMapMessage)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 7;
                     break;
                  }
                  case 66: {
                     HeaderBuilder subBuilder = null;
                     if (this.packetCase == 8) {
                        subBuilder = ((Header)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(Header.parser, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFromMap((Header)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 8;
                     break;
                  }
                  case 74: {
                     ItemBuilder subBuilder = null;
                     if (this.packetCase == 9) {
                        subBuilder = ((Item)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(Item.PARSER, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFromInfo((Item)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 9;
                     break;
                  }
                  case 82: {
                     UserInfoBuilder subBuilder = null;
                     if (this.packetCase == 10) {
                        subBuilder = ((UserInfo)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(UserInfo.PARSER, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFromMessage((UserInfo)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 10;
                     break;
                  }
                  case 90: {
                     MessageEnvelopeBuilder subBuilder = null;
                     if (this.packetCase == 11) {
                        subBuilder = ((MessageEnvelope)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(MessageEnvelope.parser, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeEnvelope((MessageEnvelope)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 11;
                     break;
                  }
                  case 98: {
                     MessageV2Builder subBuilder = null;
                     if (this.packetCase == 12) {
                        subBuilder = ((MessageV2)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(MessageV2.parser(), extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFromPacket((MessageV2)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 12;
                     break;
                  }
                  case 106: {
                     EnvelopeBuilder subBuilder = null;
                     if (this.packetCase == 13) {
                        subBuilder = ((Envelope)this.packet).toBuilder();
                     }

                     this.packet = input.readMessage(Envelope.getParser(), extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFromFeed((Envelope)this.packet);
                        this.packet = subBuilder.buildPartial();
                     }
                     this.packetCase = 13;
                     break;
                  }
                  default:
                     // Unknown tags are kept in unknownFields so they can be written out again;
                     // parseUnknownFieldProto3 returns false on an end-group tag, which stops the
                     // loop.
                     if (!this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so callers can see what was
            // read before the error.
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            // Other I/O errors are wrapped in the protobuf exception type and carry the same
            // partial message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
         } finally {
            // Runs on success and failure alike, so a partial message still holds the unknown
            // fields read before the error.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }
      }
   }

   @Override
   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      // Reflection table from PushProto, set up lazily for this class and PacketBuilder.
      return PushProto.pbPacketBodyFieldAccessorTable.ensureFieldAccessorsInitialized(Packet.class, PacketBuilder.class);
   }

   public final PacketCase getPacketCase() {
      // Maps the stored number to the enum; 0 means no payload is set.
      return PacketCase.forNumber(this.packetCase);
   }

   public final int getTypeValue() {
      return this.type;
   }

   public final BodyType getType() {
      // Numbers with no BodyType constant come back as UNRECOGNIZED rather than null; getTypeValue
      // gives the raw number.
      BodyType result = BodyType.forNumber(this.type);
      return result == null ? BodyType.UNRECOGNIZED : result;
   }

   public final Ret getSauth() {
      // Each payload getter returns the stored value only when packetCase matches, and otherwise
      // that class's default instance, so callers never receive null; getPacketCase is the way to
      // tell an absent payload from an empty one.
      return this.packetCase == 2 ? (Ret)this.packet : Ret.DEFAULT_INSTANCE;
   }

   public final DetailMessage getSauthRet() {
      return this.packetCase == 3 ? (DetailMessage)this.packet : DetailMessage.DEFAULT_INSTANCE;
   }

   public final TextPairMessage getMsgPsh() {
      return this.packetCase == 4 ? (TextPairMessage)this.packet : TextPairMessage.DEFAULT_INSTANCE;
   }

   public final MapMessageLite getMsgSyn() {
      return this.packetCase == 5 ? (MapMessageLite)this.packet : MapMessageLite.DEFAULT_INSTANCE;
   }

   public final ProtoRecord getMsgAck() {
      return this.packetCase == 6 ? (ProtoRecord)this.packet : ProtoRecord.DEFAULT_INSTANCE;
   }

   public final IntMapMessage getMsgFin() {
      return this.packetCase == 7 ? (IntMapMessage)this.packet : IntMapMessage.DEFAULT_INSTANCE;
   }

   public final Header getDisconnect() {
      return this.packetCase == 8 ? (Header)this.packet : Header.DEFAULT_INSTANCE;
   }

   public final Item getMsg() {
      return this.packetCase == 9 ? (Item)this.packet : Item.DEFAULT_INSTANCE;
   }

   public final UserInfo getNotify() {
      return this.packetCase == 10 ? (UserInfo)this.packet : UserInfo.DEFAULT_INSTANCE;
   }

   public final MessageEnvelope getMsgV2() {
      return this.packetCase == 11 ? (MessageEnvelope)this.packet : MessageEnvelope.DEFAULT_INSTANCE;
   }

   public final MessageV2 getNotifyV2() {
      return this.packetCase == 12 ? (MessageV2)this.packet : MessageV2.DEFAULT_INSTANCE;
   }

   public final Envelope getDataPacket() {
      return this.packetCase == 13 ? (Envelope)this.packet : Envelope.DEFAULT_INSTANCE;
   }

   @Override
   public final boolean isInitialized() {
      // No field here is checked for required values, so the first call records 1 and every later
      // call returns true; the 0 branch is reached only if the cache is set to 0 elsewhere.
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

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // Proto3 omits a default scalar, so type is written only when it differs from RET's number;
      // getSerializedSize applies the same test, which keeps the two consistent.
      if (this.type != BodyType.RET.getNumber()) {
         output.writeEnum(1, this.type);
      }

      // At most one of the following branches fires because packetCase holds a single value;
      // fields go out in ascending number order.
      if (this.packetCase == 2) {
         output.writeMessage(2, (Ret)this.packet);
      }

      if (this.packetCase == 3) {
         output.writeMessage(3, (DetailMessage)this.packet);
      }

      if (this.packetCase == 4) {
         output.writeMessage(4, (TextPairMessage)this.packet);
      }

      if (this.packetCase == 5) {
         output.writeMessage(5, (MapMessageLite)this.packet);
      }

      if (this.packetCase == 6) {
         output.writeMessage(6, (ProtoRecord)this.packet);
      }

      if (this.packetCase == 7) {
         output.writeMessage(7, (IntMapMessage)this.packet);
      }

      if (this.packetCase == 8) {
         output.writeMessage(8, (Header)this.packet);
      }

      if (this.packetCase == 9) {
         output.writeMessage(9, (Item)this.packet);
      }

      if (this.packetCase == 10) {
         output.writeMessage(10, (UserInfo)this.packet);
      }

      if (this.packetCase == 11) {
         output.writeMessage(11, (MessageEnvelope)this.packet);
      }

      if (this.packetCase == 12) {
         output.writeMessage(12, (MessageV2)this.packet);
      }

      if (this.packetCase == 13) {
         output.writeMessage(13, (Envelope)this.packet);
      }

      // Unknown fields captured during parsing are appended last, unchanged.
      this.unknownFields.writeTo(output);
   }

   @Override
   public final int getSerializedSize() {
      // A memoizedSize of -1 means not yet computed; the static setters below do not reset this
      // cache, so they must run before the first size call.
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (this.type != BodyType.RET.getNumber()) {
            // Tag byte plus varint value; for example, type 5 costs one tag byte and one value
            // byte, 2 bytes in total.
            size += CodedOutputStream.computeEnumSize(1, this.type);
         }

         if (this.packetCase == 2) {
            size += CodedOutputStream.computeMessageSize(2, (Ret)this.packet);
         }

         if (this.packetCase == 3) {
            size += CodedOutputStream.computeMessageSize(3, (DetailMessage)this.packet);
         }

         if (this.packetCase == 4) {
            size += CodedOutputStream.computeMessageSize(4, (TextPairMessage)this.packet);
         }

         if (this.packetCase == 5) {
            size += CodedOutputStream.computeMessageSize(5, (MapMessageLite)this.packet);
         }

         if (this.packetCase == 6) {
            size += CodedOutputStream.computeMessageSize(6, (ProtoRecord)this.packet);
         }

         if (this.packetCase == 7) {
            size += CodedOutputStream.computeMessageSize(7, (IntMapMessage)this.packet);
         }

         if (this.packetCase == 8) {
            size += CodedOutputStream.computeMessageSize(8, (Header)this.packet);
         }

         if (this.packetCase == 9) {
            size += CodedOutputStream.computeMessageSize(9, (Item)this.packet);
         }

         if (this.packetCase == 10) {
            size += CodedOutputStream.computeMessageSize(10, (UserInfo)this.packet);
         }

         if (this.packetCase == 11) {
            size += CodedOutputStream.computeMessageSize(11, (MessageEnvelope)this.packet);
         }

         if (this.packetCase == 12) {
            size += CodedOutputStream.computeMessageSize(12, (MessageV2)this.packet);
         }

         if (this.packetCase == 13) {
            size += CodedOutputStream.computeMessageSize(13, (Envelope)this.packet);
         }

         // Callers that prefix this message with its length rely on this total matching the bytes
         // writeTo produces.
         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof Packet)) {
         // A non-Packet argument falls back to the superclass comparison.
         return super.equals(obj);
      } else {
         Packet other = (Packet)obj;
         boolean result = true;
         // Compares the raw type numbers, so two different unrecognized values stay unequal.
         result = result && this.type == other.type;
         result = result && this.getPacketCase().equals(other.getPacketCase());
         if (!result) {
            return false;
         } else {
            // Only the active payload is compared; the case check above has already ensured both
            // sides hold the same kind.
            switch (this.packetCase) {
               case 2:
                  result = result && this.getSauth().equals(other.getSauth());
                  break;
               case 3:
                  result = result && this.getSauthRet().equals(other.getSauthRet());
                  break;
               case 4:
                  result = result && this.getMsgPsh().equals(other.getMsgPsh());
                  break;
               case 5:
                  result = result && this.getMsgSyn().equals(other.getMsgSyn());
                  break;
               case 6:
                  result = result && this.getMsgAck().equals(other.getMsgAck());
                  break;
               case 7:
                  result = result && this.getMsgFin().equals(other.getMsgFin());
                  break;
               case 8:
                  result = result && this.getDisconnect().equals(other.getDisconnect());
                  break;
               case 9:
                  result = result && this.getMsg().equals(other.getMsg());
                  break;
               case 10:
                  result = result && this.getNotify().equals(other.getNotify());
                  break;
               case 11:
                  result = result && this.getMsgV2().equals(other.getMsgV2());
                  break;
               case 12:
                  result = result && this.getNotifyV2().equals(other.getNotifyV2());
                  break;
               case 13:
                  result = result && this.getDataPacket().equals(other.getDataPacket());
            }

            // Unknown fields count as well, so two packets that differ only in unrecognized data
            // are unequal.
            return !result ? false : result && this.unknownFields.equals(other.unknownFields);
         }
      }
   }

   @Override
   public final int hashCode() {
      // 0 stands for not cached, so a hash that really is 0 gets recomputed on every call.
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         // The seed comes from the descriptor through CommonUtils, then the raw type number is
         // added; each case mixes in its field number before adding the payload hash, so packets
         // that are equal under equals hash alike.
         int hash = CommonUtils.startHash(PushProto.pbPacketBodyDescriptor, 779, 37, 1, 53) + this.type;
         switch (this.packetCase) {
            case 2:
               hash = CommonUtils.mixHash(hash, 37, 2, 53) + this.getSauth().hashCode();
               break;
            case 3:
               hash = CommonUtils.mixHash(hash, 37, 3, 53) + this.getSauthRet().hashCode();
               break;
            case 4:
               hash = CommonUtils.mixHash(hash, 37, 4, 53) + this.getMsgPsh().hashCode();
               break;
            case 5:
               hash = CommonUtils.mixHash(hash, 37, 5, 53) + this.getMsgSyn().hashCode();
               break;
            case 6:
               hash = CommonUtils.mixHash(hash, 37, 6, 53) + this.getMsgAck().hashCode();
               break;
            case 7:
               hash = CommonUtils.mixHash(hash, 37, 7, 53) + this.getMsgFin().hashCode();
               break;
            case 8:
               hash = CommonUtils.mixHash(hash, 37, 8, 53) + this.getDisconnect().hashCode();
               break;
            case 9:
               hash = CommonUtils.mixHash(hash, 37, 9, 53) + this.getMsg().hashCode();
               break;
            case 10:
               hash = CommonUtils.mixHash(hash, 37, 10, 53) + this.getNotify().hashCode();
               break;
            case 11:
               hash = CommonUtils.mixHash(hash, 37, 11, 53) + this.getMsgV2().hashCode();
               break;
            case 12:
               hash = CommonUtils.mixHash(hash, 37, 12, 53) + this.getNotifyV2().hashCode();
               break;
            case 13:
               hash = CommonUtils.mixHash(hash, 37, 13, 53) + this.getDataPacket().hashCode();
         }

         // Unknown fields are folded in last, matching their role in equals.
         hash = 29 * hash + this.unknownFields.hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   public static Packet parseFrom(byte[] data) throws InvalidProtocolBufferException {
      // Parses the whole array through PARSER; malformed bytes surface as
      // InvalidProtocolBufferException.
      return (Packet)PARSER.parseFrom(data);
   }

   private PacketBuilder createBuilder() {
      // The shared default instance has nothing to copy, so it gets an empty builder; any other
      // packet seeds the builder with its own contents.
      return this == DEFAULT_INSTANCE ? new PacketBuilder() : new PacketBuilder().mergeFrom(this);
   }

   @Override
   public final Message.Builder newBuilderForType() {
      // Always starts from the default instance, so the builder is empty whatever this packet
      // holds.
      return DEFAULT_INSTANCE.createBuilder();
   }

   @Override
   public final Message.Builder toBuilder() {
      return createBuilder();
   }

   @Override
   public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      // Builder attached to a parent builder, for editing this message inside an enclosing
      // builder.
      return new PacketBuilder(parent, (byte) 0);
   }

   public static Packet getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser getParser() {
      return PARSER;
   }

   public static boolean usesFieldBuilders() {
      return GeneratedMessageV3.alwaysUseFieldBuilders;
   }

   @Override
   public final Parser getParserForType() {
      return PARSER;
   }

   @Override
   public final Message getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Static raw-field access that bypasses the enum mapping in getType.
    */
   public static int typeOf(Packet packet) {
      return packet.type;
   }

   /**
    * Writes the raw number and returns it, with no check against BodyType.
    */
   public static int setType(Packet packet, int type) {
      return packet.type = type;
   }

   /**
    * setPacket and setPacketCase must be used together, with a value whose class matches the case;
    * otherwise later getters, writeTo and equals throw ClassCastException.
    */
   public static Object setPacket(Packet packet, Object value) {
      return packet.packet = value;
   }

   public static int setPacketCase(Packet packet, int packetCase) {
      return packet.packetCase = packetCase;
   }

   /**
    * Returns the set built at the end of parsing itself, not a copy.
    */
   public static UnknownFieldSet unknownFieldsOf(Packet packet) {
      return packet.unknownFields;
   }
}
