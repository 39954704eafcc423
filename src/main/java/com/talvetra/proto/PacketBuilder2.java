/*
 * Collects the five Packet2 fields in a mutable builder and turns them into a Packet2. Most public
 * overrides forward to a few private helpers: mergeFromPacket copies another message's non-default
 * fields, mergeFromStream parses with Packet2.PARSER and merges the result, resetFields restores
 * defaults, and buildPartial copies the current fields into a new Packet2 through its static
 * setters. Descriptor-based field edits are handed to CommonUtils. Edits call onChanged, which
 * reports to a parent builder when one was given.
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
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class PacketBuilder2 extends GeneratedMessageV3.Builder implements MessageOrBuilder2
{
	/**
	 * Start at the same defaults as the no-arg Packet2 constructor; the string fields hold a
	 * String or a ByteString, whichever form a merged message had.
	 */
	public int type;
	public long timestamp;
	public Object extra = "";
	public Object value = "";
	public Object key = "";

    /**
     * Both mergeFrom overloads go through mergeFromMessage, so a Packet2 argument gets the direct
     * field-by-field merge.
     */
    @Override
	public final Message.Builder mergeFrom(Message other) 
    {
        return mergeFromMessage(other);
    }
    
    @Override
	public final AbstractMessage.Builder mergeFrom_2(Message other) 
    {
        return mergeFromMessage(other);
    }
    
    /**
     * The three unknown-field merge overrides all forward to the base merge and return this
     * builder.
     */
    @Override
	public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) 
    {
        return (PacketBuilder2)super.mergeUnknownFields_2(unknownFields);
    }
    
    @Override
	public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet unknownFields) 
    {
        return (PacketBuilder2)super.mergeUnknownFields_2(unknownFields);
    }
    
    @Override
	public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields)
    {
        return (PacketBuilder2)super.mergeUnknownFields_2(unknownFields);
    }
    
    /**
     * Replaces rather than merges the unknown fields, through the proto3 base setter.
     */
    @Override
	public final Message.Builder setUnknownFields(UnknownFieldSet unknownFields) 
    {
        super.setUnknownFieldsProto3(unknownFields);
        return this;
    }
    
    @Override
	public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet unknownFields) 
    {
        super.setUnknownFieldsProto3(unknownFields);
        return this;
    }

    /**
     * All four clear overrides share resetFields.
     */
    @Override
	public final Message.Builder clear() 
    {
        return resetFields();
    }
    
    @Override
	public final MessageLite.Builder clear_3() 
    {
        return resetFields();
    }
    
    @Override
	public final AbstractMessage.Builder clear_4()
    {
        return resetFields();
    }
    
    @Override
	public final GeneratedMessageV3.Builder clear_2()
    {
        return resetFields();
    }
	
    /**
     * Both build overrides go through buildChecked; buildPartial_2 skips the check.
     */
    @Override
	public final MessageLite build_2() 
    {
        return buildChecked();
    }
    
    @Override
	public final Message build() 
    {
        return buildChecked();
    }
    
    @Override
	public final MessageLite buildPartial_2()
    {
        return buildPartial();
    }

    /**
     * Every stream merge ends in mergeFromStream; mergeFrom reaches it through mergeFrom_5.
     */
    @Override
	public final MessageLite.Builder mergeFrom_4(CodedInputStream input,ExtensionRegistryLite extensionRegistry) throws IOException 
    {
        return mergeFromStream(input, extensionRegistry);
    }
    
    @Override
	public final Message.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
    {
        return mergeFrom_5(input, extensionRegistry);
    }
    
    @Override
	public final AbstractMessage.Builder mergeFrom_5(CodedInputStream input,ExtensionRegistryLite extensionRegistry) throws IOException
    {
        return mergeFromStream(input, extensionRegistry);
    }
    
    @Override
	public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream input,ExtensionRegistryLite extensionRegistry) throws IOException 
    {
        return mergeFromStream(input, extensionRegistry);
    }
    
    @Override
	public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneof) 
    {
        return clearOneofValue(oneof);
    }
        
    /**
     * Descriptor-based edits forward to private helpers that pass this builder to CommonUtils;
     * both addRepeatedField overrides use setFieldValue.
     */
    @Override
	public final Message.Builder setField(Descriptors.FieldDescriptor field, Object value)
    {
        return setFieldOnce(field, value);
    }
    
    @Override
	public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneof) 
    {
        return clearOneofValue(oneof);
    }
    
    @Override
	public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneof)
    {
        return clearOneofValue(oneof);
    }
    
    @Override
	public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor field, Object value) 
    {
        return setFieldOnce(field, value);
    }
    
    @Override
	public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor field,Object value)
    {
        return setFieldValue(field, value);
    }
    
    @Override
	public final Message.Builder clearField(Descriptors.FieldDescriptor field) 
    {
        return clearFieldValue(field);
    }
    
    @Override
	public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor field) 
    {
        return clearFieldValue(field);
    }
    
    @Override
	public final Message.Builder setRepeatedField(Descriptors.FieldDescriptor field,int index, Object value) 
    {
        return setRepeatedFieldValue(field, index, value);
    }
    
    @Override
	public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor field,int index, Object value) 
    {
        return setRepeatedFieldValue(field, index, value);
    }
    
    @Override
	public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor field, Object value) 
    {
        return setFieldValue(field, value);
    }
    
    @Override
	public final Message getDefaultInstanceForType() 
    {
        return Packet2.DEFAULT_INSTANCE;
    }
    
    @Override
	public final MessageLite getDefaultInstanceForType_2() 
    {
        return Packet2.DEFAULT_INSTANCE;
    }
    
    /**
     * With a null parent, onChanged has no parent to notify.
     */
    public PacketBuilder2() 
    {
        super(null);
        Packet2.shouldAlwaysUseFieldBuilders();
    }

    public PacketBuilder2(byte unused) 
    {
        this();
    }
        
    /**
     * Attached to parent, so onChanged reports edits to it.
     */
    public PacketBuilder2(GeneratedMessageV3.BuilderParent parent) 
    {
        super(parent);
        Packet2.shouldAlwaysUseFieldBuilders();
    }

    public PacketBuilder2(GeneratedMessageV3.BuilderParent parent, byte unused) 
    {
        super(parent);
        Packet2.shouldAlwaysUseFieldBuilders();
    }
    
    /**
     * Passes this builder in both builder positions CommonUtils takes and returns this for
     * chaining.
     */
    private PacketBuilder2 setFieldOnce(Descriptors.FieldDescriptor field, Object value) 
    {
        CommonUtils.setProtoField(this, field, this, value);
        return this;
    }
	
	private PacketBuilder2 setFieldValue(Descriptors.FieldDescriptor field, Object value) 
	{
		CommonUtils.addProtoRepeatedField(this, field, this, value);
        return this;
    }
	
	private PacketBuilder2 setRepeatedFieldValue(Descriptors.FieldDescriptor field, int index, Object value) 
	{
        CommonUtils.setProtoRepeatedField(this, field, this, index, value);
        return this;
    }
	
	private PacketBuilder2 clearFieldValue(Descriptors.FieldDescriptor field) 
	{
        CommonUtils.clearProtoField(this, field, this);
        return this;
    }
	
	private PacketBuilder2 clearOneofValue(Descriptors.OneofDescriptor oneof) 
	{
        CommonUtils.clearProtoOneof(this, oneof, this);
        return this;
    }

	/**
	 * Used by mergeFromPacket; each setter marks the builder changed.
	 */
	private PacketBuilder2 setType(int value) 
	{
        this.type = value;
        onChanged();
        return this;
    }
    
    private PacketBuilder2 setTimestamp(long value) 
    {
        this.timestamp = value;
        onChanged();
        return this;
    }
    
    private PacketBuilder2 mergeFromMessage(Message other) 
    {
        // Any other Message type goes to the base-class merge.
        if (other instanceof Packet2) 
        {
            return mergeFromPacket((Packet2)other);
        } 
        else 
        {
            super.mergeFrom_2(other);
            return this;
        }
    }
    
    private PacketBuilder2 setUnknownFieldsSet(UnknownFieldSet unknownFields) 
    {
        super.setUnknownFieldsProto3(unknownFields);
        return this;
    }
    
    public final PacketBuilder2 mergeFromPacket(Packet2 other) 
    {
        // Merging the shared empty message would change nothing, so it returns early without
        // calling onChanged.
        if (other == Packet2.DEFAULT_INSTANCE)
        { 
            return this;
        }
        // Only non-default values overwrite: with key "a" here and an empty key in other, key
        // stays "a"; a non-empty key in other replaces it. The raw form is copied, so a ByteString
        // stays a ByteString.
        if (!other.getKey().isEmpty()) 
        {
            key = Packet2.getRawKey(other);
            onChanged();
        }
        if (!other.getValue().isEmpty())
        {
            value = Packet2.getRawValue(other);
            onChanged();
        }
        if (other.getTimestamp() != 0L) 
        {
            setTimestamp(other.getTimestamp());
        }
        if (!other.getExtra().isEmpty()) 
        {
            extra = Packet2.getRawExtra(other);
            onChanged();
        }
        if (other.getType() != 0) 
        {
            setType(other.getType());
        }
        // Unknown fields are merged, not replaced, and onChanged runs even when no field was
        // copied.
        mergeUnknownFieldSet(Packet2.getUnknownFieldSet(other));
        onChanged();
        return this;
    }
    
    private PacketBuilder2 mergeUnknownFieldSet(UnknownFieldSet unknownFields)
    {
        return (PacketBuilder2)super.mergeUnknownFields_2(unknownFields);
    }
    
    private PacketBuilder2 mergeFromStream(CodedInputStream input,ExtensionRegistryLite extensionRegistry) throws IOException 
    {
        // A whole message is parsed before anything is merged, so the builder is only changed once
        // the stream has been read or has failed.
        Packet2 parsedMessage = null;
        try 
        {
            parsedMessage = (Packet2)Packet2.PARSER.parsePartialFrom(input, extensionRegistry);
        } 
        catch (InvalidProtocolBufferException e) 
        {
            // On failure the partly parsed message is taken from the exception, and the wrapped
            // IOException, if there is one, is thrown instead.
            parsedMessage = (Packet2)e.getUnfinishedMessage();
            throw e.unwrapIOException();
        } 
        finally 
        {
            // Runs before the exception leaves, so fields read before an error are still merged
            // into the builder.
            if (parsedMessage != null) 
            {
                mergeFromPacket(parsedMessage);
            }
        }
        return this;
    }
    
    private Packet2 buildChecked() 
	{
        // The check relies on Packet2.isInitialized, which has no required fields to test.
        Packet2 result = buildPartial();
        if (!result.isInitialized()) 
        {
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
        return result;
    }
    
    private PacketBuilder2 resetFields() 
    {
        // Base clear runs first, then the five fields go back to the defaults the no-arg Packet2
        // constructor sets.
        super.clear_2();
        key = "";
        value = "";
        timestamp = 0L;
        extra = "";
        type = 0;
        return this;
    }
    
    @Override
	public final Packet2 buildPartial()
    {
    	// The builder constructor leaves the fields unset, so all five must be copied here. Only
    	// references and primitives are copied; strings and ByteStrings are immutable, and later
    	// builder edits replace its own references without reaching the returned message.
    	Packet2 result = new Packet2(this, (byte) 0);
        Packet2.setKey(result, key);
        Packet2.setValue(result, value);
        Packet2.setTimestamp(result, timestamp);
        Packet2.setExtra(result, extra);
        Packet2.setType(result, type);
        // Tells the base class that this builder has produced a message.
        onBuilt();
        return result;
    }
    
    @Override
	public final Descriptors.Descriptor getDescriptorForType() 
    {
        // Uses the same descriptor and accessor table as Packet2, so reflection treats both types
        // as one message schema.
        return PushProto.msgV2Descriptor;
    }
    
    @Override
	public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() 
    {
        return PushProto.msgV2FieldAccessorTable.ensureFieldAccessorsInitialized(Packet2.class, PacketBuilder2.class);
    }
    
    /**
     * Always true: no field is required.
     */
    @Override
	public final boolean isInitialized() 
    {
        return true;
    }
}
