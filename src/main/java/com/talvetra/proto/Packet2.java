/*
 * Holds one immutable protobuf message with string fields key, value and extra, a 64-bit timestamp
 * and a 32-bit type. The stream constructor decodes wire data tag by tag, and getSerializedSize
 * with writeTo encode it back, skipping fields at their default. Each string field is stored as
 * either a String or a ByteString, and each getter converts and caches the form it needs.
 * PacketBuilder2 fills new instances through the static setters, while toBuilder and builderFrom
 * copy an instance back into a builder.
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

public final class Packet2 extends GeneratedMessageV3 implements MessageOrBuilder2 
{
    /**
     * Shared empty message from the no-arg constructor; toBuilder and
     * PacketBuilder2.mergeFromPacket compare against it by identity to skip copying.
     */
    public static final Packet2 DEFAULT_INSTANCE;
    public static final Parser PARSER;

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means checked and true.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * Holds a String or a ByteString. Volatile, so a converted form stored by one getter is
     * visible to other threads; racing conversions give the same content and only repeat work.
     */
    public volatile Object key;

    public volatile Object value;

    public long timestamp;

    public volatile Object extra;

    public int type;

    /**
     * <code>int32 type = 5;</code>
     */
    public final int getType() 
    {
        return type;
    }

    /**
     * <code>string extra = 4;</code>
     */
    public final String getExtra() 
    {
        // A cached String is returned directly; otherwise the ByteString is decoded as UTF-8 and
        // the String is stored so later calls skip the decode.
        Object object = extra;
        if (object instanceof String) 
        {
            return (String) object;
        } 
        else 
        {
            ByteString t = (ByteString) object;
            String s = t.toStringUtf8();
            extra = s;
            return s;
        }
    }

    /**
     * <code>int64 timestamp = 3;</code>
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * <code>string value = 2;</code>
     */
    public final String getValue() 
    {
        Object object = value;
        if (object instanceof String) 
        {
            return (String) object;
        } 
        else 
        {
            ByteString t = (ByteString) object;
            String s = t.toStringUtf8();
            value = s;
            return s;
        }
    }

    /**
     * <code>string key = 1;</code>
     */
    public final String getKey() 
    {
        Object object = key;
        if (object instanceof String) 
        {
            return (String) object;
        } 
        else 
        {
            ByteString t = (ByteString) object;
            String s = t.toStringUtf8();
            key = s;
            return s;
        }
    }

    /**
     * <code>string value = 2;</code>
     */
    private ByteString getValueBytes() 
    {
        // The reverse of getValue: a String is encoded to UTF-8 once and the ByteString is kept,
        // so later size and write passes reuse it.
        Object object = value;
        if (object instanceof String) 
        {
            ByteString b = ByteString.copyFromUtf8((String) object);
            value = b;
            return b;
        } 
        else 
        {
            return (ByteString) object;
        }
    }

    private ByteString getExtraBytes() 
    {
        Object object = extra;
        if (object instanceof String) 
        {
            ByteString b =  ByteString.copyFromUtf8((String) object);
            extra = b;
            return b;
        } 
        else 
        {
            return (ByteString) object;
        }
    }
    
    /**
     * <code>string key = 1;</code>
     */
    private ByteString getKeyBytes() {
        Object object = key;
        if (object instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) object);
            key = b;
            return b;
        } else {
            return (ByteString) object;
        }
    }


    /**
     * DEFAULT_INSTANCE.toBuilder takes the empty branch, so this starts from a bare builder and
     * copies in the non-default fields of prototype.
     */
    public static PacketBuilder2 builderFrom(Packet2 prototype) 
    {
        PacketBuilder2 builder = DEFAULT_INSTANCE.toBuilder();
        return builder.mergeFromPacket(prototype);
    }

    @Override
    public final PacketBuilder2 toBuilder() 
    {
    	Packet2 prototype = this;
        // The default instance has nothing to copy, so a bare builder is enough; any other
        // instance has its non-default and unknown fields merged in.
        if (this == DEFAULT_INSTANCE) 
        {
        	PacketBuilder2 builder = new PacketBuilder2();
            return builder;
        } 
        else 
        {
        	PacketBuilder2 builder = new PacketBuilder2();
            return builder.mergeFromPacket(prototype);
        }
    }

    /**
     * Used by PacketBuilder2.buildPartial. The fields keep Java defaults here (null strings,
     * zeros), so the caller must assign all five through the static setters.
     */
    public Packet2(GeneratedMessageV3.Builder builder, byte unused) {
        super(builder);
    }

    public Packet2(GeneratedMessageV3.Builder builder) {
        super(builder);
    }

    /**
     * Sets proto3 defaults; the stream constructor starts from these, so fields missing from the
     * input read as empty or zero.
     */
    public Packet2() 
    {
        key = "";
        value = "";
        timestamp = 0L;
        extra = "";
        type = 0;
    }

    @Override
	public final Message getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
	public final MessageLite getDefaultInstanceForType_2() {
        return DEFAULT_INSTANCE;
    }

    @Override
	public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    // Reads fields until the end of input or an unknown field that cannot be kept.
    public Packet2(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException 
    {
        this();
        if (extensionRegistry == null) 
        {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =  UnknownFieldSet.newBuilder();
        try 
        {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at end of input, which ends the loop.
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                    continue;
                }
                // A tag is the field number shifted left three bits plus the wire type: 10 =
                // (1<<3)|2 is key as length-delimited, 18 is value, 24 = (3<<3)|0 is timestamp as
                // a varint, 34 is extra, 40 is type. A repeated field overwrites the earlier
                // value, so the last occurrence wins.
                if (tag == 10) {
                    // Invalid UTF-8 makes this throw InvalidProtocolBufferException.
                    String s = input.readStringRequireUtf8();
                    key = s;
                    continue;
                }
                if (tag == 18) {
                    String s = input.readStringRequireUtf8();
                    value = s;
                    continue;
                }
                if (tag == 24) {
                    timestamp = input.readInt64();
                    continue;
                }
                if (tag == 34) {
                    String s = input.readStringRequireUtf8();
                    extra = s;
                    continue;
                }
                if (tag == 40) {
                    type = input.readInt32();
                    continue;
                }
                // Any other tag is kept in unknownFields; a false return stops parsing.
                if (!parseUnknownFieldProto3(input, unknownFields,extensionRegistry, tag)) 
                {
                    done = true;
                }
            }
        }
        catch (InvalidProtocolBufferException e) 
        {
            // Attaching the partly filled message lets PacketBuilder2.mergeFromStream keep the
            // fields read before the error.
            throw e.setUnfinishedMessage(this);
        } 
        catch (IOException e) 
        {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
        } 
        finally 
        {
            // Runs on failure too, so a message attached to an exception still has its unknown
            // fields set.
            this.unknownFields = unknownFields.build_2();
            makeExtensionsImmutable();
        }
    }

    public Packet2(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte unused) throws InvalidProtocolBufferException 
    {
        this(input, extensionRegistry);
    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessorTable() {
        return PushProto.msgV2FieldAccessorTable.ensureFieldAccessorsInitialized(Packet2.class, PacketBuilder2.class);
    }

    @Override
	public final Parser getParserForType() {
        return PARSER;
    }

    @Override
	public final int getSerializedSize() {
        
    	// -1 means not yet computed; later calls return the cached total.
    	int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;

        // Defaults are not encoded. Example: key "ab" costs 1 tag byte + 1 length byte + 2 data
        // bytes = 4. The Bytes call also leaves key stored as a ByteString for the write that
        // follows.
        if (!getKeyBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, key);
        }
        if (!getValueBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, value);
        }
        long l = timestamp;
        if (l != 0L) {
            size += CodedOutputStream.computeInt64Size(3, l);
        }
        if (!getExtraBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(4, extra);
        }
        int x = type;
        if (x != 0) {
            size += CodedOutputStream.computeInt32Size(5, x);
        }
        // Unknown fields kept from parsing are counted so the total matches what writeTo emits.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
	public final void writeTo(CodedOutputStream out) throws IOException 
    {
        // Writes in field-number order with the same default-skipping tests as getSerializedSize,
        // so the bytes written match the computed size; unknown fields go last.
        if (!getKeyBytes().isEmpty()) 
        {
            GeneratedMessageV3.writeString(out, 1, key);
        }
        if (!getValueBytes().isEmpty()) 
        {
            GeneratedMessageV3.writeString(out, 2, value);
        }
        long l = timestamp;
        if (l != 0L) 
        {
            out.writeInt64(3, l);
        }
        if (!getExtraBytes().isEmpty()) 
        {
            GeneratedMessageV3.writeString(out, 4, extra);
        }
        int x = type;
        if (x != 0) 
        {
            out.writeInt32(5, x);
        }
        unknownFields.writeTo(out);
    }
    
    
    @Override
	public final boolean isInitialized() {
        // With no required fields to test, the first call records 1 and returns true; later calls
        // take a cached branch.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) 
        {
            return true;
        }
        if (isInitialized == 0) 
        {
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
	public final boolean equals(final Object obj) 
    {
        if (obj == this) 
        {
            return true;
        }
        if (!(obj instanceof Packet2)) 
        {
            return super.equals(obj);
        }
        Packet2 other = (Packet2) obj;

        // Strings are compared through the getters, so a field stored as a ByteString in one
        // message and as a String in the other is equal when the text matches.
        return getKey().equals(other.getKey()) && getValue().equals(other.getValue()) 
        		&& timestamp == other.timestamp && getExtra().equals(other.getExtra()) && type == other.type
                && unknownFields.equals(other.unknownFields);
    }

    @Override
	public final int hashCode() 
    {
    	int hash;
    	// 0 marks an uncomputed hash, so a hash that is itself 0 is recomputed on every call.
    	int memoizedHashCode = this.memoizedHashCode;
        if (memoizedHashCode != 0) 
        {
            return memoizedHashCode;
        }
        // After the seed, each later field mixes in its number times 37 and then its value times
        // 53, ending with unknown fields times 29; the decoded strings are used, as in equals.
        hash = CommonUtils.hashMixObjectScaled(PushProto.msgV2Descriptor, 779, 37, 1, 53);
        hash = hash + getKey().hashCode();
        hash = (37 * hash) + 2;
        hash = (53 * hash) + getValue().hashCode();
        hash = (37 * hash) + 3;
        hash = (53 * hash) + Internal.hashLong(timestamp);
        hash = (37 * hash) + 4;
        hash = (53 * hash) + getExtra().hashCode();
        hash = (37 * hash) + 5;
        hash = (53 * hash) + type;
        hash = (29 * hash) + unknownFields.hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public static Packet2 defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parserInstance() {
        return PARSER;
    }


    @Override
	public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new PacketBuilder2(parent, (byte) 0);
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
        return toBuilder();
    }

    /**
     * Runs at class load, so DEFAULT_INSTANCE exists before any toBuilder or builderFrom call
     * reads it.
     */
    static 
    {
        DEFAULT_INSTANCE = new Packet2();
        PARSER = new PacketParser2();
    }

    /**
     * The static setters store values as given, with no copy or conversion; the string setters
     * accept either a String or a ByteString.
     */
    public static int setType(Packet2 instance, int value) 
    {
        return instance.type = value;
    }

    public static long setTimestamp(Packet2 instance, long value) 
    {
        return instance.timestamp = value;
    }

    public static Object setExtra(Packet2 instance, Object value) 
    {
        return instance.extra = value;
    }

    public static Object setValue(Packet2 instance, Object value) 
    {
        return instance.value = value;
    }

    public static Object setKey(Packet2 instance, Object value) 
    {
        return instance.key = value;
    }

	public static UnknownFieldSet getUnknownFieldSet(Packet2 instance) 
	{
		return instance.unknownFields;
	}

	/**
	 * The raw getters return the stored form without converting, so mergeFromPacket can copy
	 * whichever form is present.
	 */
	public static Object getRawExtra(Packet2 instance) 
	{
		return instance.extra;
	}

	public static Object getRawValue(Packet2 instance) 
	{
		return instance.value;
	}

	public static Object getRawKey(Packet2 instance) 
	{
		return instance.key;
	}

	public static boolean shouldAlwaysUseFieldBuilders() 
	{
		return GeneratedMessageV3.alwaysUseFieldBuilders;
	}

	public static Parser parser() 
	{
		return PARSER;
	}
}
