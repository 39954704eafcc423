/*
 * Mutable builder for ProtoRecord holding a count, an attribute map and a title. Data enters
 * through mergeFromRecord, which copies a record's non-default fields and merges maps key by key,
 * or through mergeFromStream, which parses a whole record with ProtoRecord.parser and merges it,
 * even when parsing fails partway. buildPartial hands the fields to a new record and freezes the
 * shared map, so the next map edit here first copies it; build also checks isInitialized. Most
 * public methods are overloads that forward to one private helper, and descriptor-based edits are
 * passed to CommonUtils.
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
import app.util.CommonUtils;

import java.io.IOException;

public final class ProtoRecordBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder2 {

    /**
     * Zero means unset; zero is neither serialized nor copied over another value by a merge.
     */
    public int count;
    /**
     * Null until first mutation; ensureAttributesMutable creates it or copies it when frozen.
     */
    public MapField attributes;
    /**
     * Keeps whichever form, String or ByteString, the merged record held.
     */
    public Object title = "";

    /**
     * Builders with a parent report each onChanged call to that parent.
     */
    public ProtoRecordBuilder(GeneratedMessageV3.BuilderParent builderParent, byte b) {
        super(builderParent);
        ProtoRecord.alwaysUseBuilders();
    }

    public ProtoRecordBuilder(GeneratedMessageV3.BuilderParent builderParent) {
        super(builderParent);
        ProtoRecord.alwaysUseBuilders();
    }

    public ProtoRecordBuilder() {
        super(null);
        ProtoRecord.alwaysUseBuilders();
    }

    /**
     * onChanged here keeps any parent builder informed of the new count.
     */
    private ProtoRecordBuilder setCount(int i) {
        this.count = i;
        onChanged();
        return this;
    }

    /**
     * Parses a complete record and merges it; if parsing fails, the finally block merges the
     * unfinished record before the exception propagates, so fields read before the error remain in
     * this builder.
     */
    private ProtoRecordBuilder mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        ProtoRecord protoRecord = null;
        try {
            ProtoRecord protoRecord2 = (ProtoRecord) ProtoRecord.parser.parsePartialFrom(codedInputStream, extensionRegistryLite);
            if (protoRecord2 != null) {
                mergeFromRecord(protoRecord2);
            }
            return this;
        } catch (InvalidProtocolBufferException e) {
            protoRecord = (ProtoRecord) e.getUnfinishedMessage();
            // Rethrows the underlying IOException when the failure came from I/O, otherwise the
            // parse exception itself.
            throw e.unwrapIOException();
        } finally {
            if (protoRecord != null) {
                mergeFromRecord(protoRecord);
            }
        }
    }

    /**
     * Records of this type merge field by field; any other message goes through the generic
     * descriptor-based merge.
     */
    private ProtoRecordBuilder mergeFromMessage(Message message) {
        if (message instanceof ProtoRecord) {
            return mergeFromRecord((ProtoRecord) message);
        }
        super.mergeFrom_2(message);
        return this;
    }

    /**
     * Count and title are overwritten only when the source holds a non-default value, so a merge
     * never resets a field; attribute maps combine with source values winning, e.g. {a:1, b:2}
     * merged with {b:5} gives {a:1, b:5}.
     */
    public final ProtoRecordBuilder mergeFromRecord(ProtoRecord protoRecord) {
        if (protoRecord == ProtoRecord.defaultInstance) {
            return this;
        }
        if (protoRecord.getCount() != 0) {
            setCount(protoRecord.getCount());
        }
        // Runs even when the source map is empty, so a mutable map is allocated or copied on every
        // merge.
        ensureAttributesMutable().mergeFrom(ProtoRecord.getAttributesOrEmpty(protoRecord));
        if (!protoRecord.getTitle().isEmpty()) {
            // Copies the raw title form, avoiding a UTF-8 decode or encode.
            this.title = ProtoRecord.getTitleRaw(protoRecord);
            onChanged();
        }
        mergeUnknownFieldSet(ProtoRecord.unknownFieldsOf(protoRecord));
        onChanged();
        return this;
    }

    private ProtoRecordBuilder setUnknownFieldSet(UnknownFieldSet unknownFieldSet) {
        super.setUnknownFieldsProto3(unknownFieldSet);
        return this;
    }

    /**
     * Empties the map in place rather than dropping it, so the map object is kept across a clear.
     */
    private ProtoRecordBuilder clearAll() {
        super.clear_2();
        this.count = 0;
        ensureAttributesMutable().clear();
        this.title = "";
        return this;
    }

    private ProtoRecordBuilder mergeUnknownFieldSet(UnknownFieldSet unknownFieldSet) {
        return (ProtoRecordBuilder) super.mergeUnknownFields_2(unknownFieldSet);
    }

    /**
     * ProtoRecord.isInitialized returns true for a freshly built record, so this returns the built
     * record rather than throwing.
     */
    private ProtoRecord buildChecked() {
        ProtoRecord buildPartial = buildPartial();
        if (buildPartial.isInitialized()) {
            return buildPartial;
        }
        throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
    }

    /**
     * Read-only view in which a null map counts as empty.
     */
    private MapField getAttributesField() {
        MapField mapField = this.attributes;
        return mapField == null ? MapField.emptyMapField(EntryDefaults.defaultEntry) : mapField;
    }

    /**
     * Copy-on-write: buildPartial freezes the map it shares with the record, so the next edit
     * copies it here and leaves the built record unchanged.
     */
    private MapField ensureAttributesMutable() {
        onChanged();
        if (this.attributes == null) {
            this.attributes = MapField.newMapField(EntryDefaults.defaultEntry);
        }
        if (!this.attributes.isMutable()) {
            this.attributes = this.attributes.copy();
        }
        return this.attributes;
    }

    /**
     * The record and this builder share one map object, which is frozen here; later edits go
     * through ensureAttributesMutable and copy it first.
     */
    public final ProtoRecord buildPartial() {
        ProtoRecord protoRecord = new ProtoRecord((GeneratedMessageV3.Builder)this, (byte)0);
        protoRecord.count = this.count;
        // With no map yet, the record receives the empty map from getAttributesField.
        protoRecord.attributes = this.getAttributesField();
        ProtoRecord.attributesOf(protoRecord).makeImmutable();
        protoRecord.title = this.title;
        protoRecord.flags = 0;
        this.onBuilt();
        return protoRecord;
    }

    public final Message build() {
        return buildChecked();
    }

    /**
     * This and the other descriptor-based edits hand the builder and field to CommonUtils.
     */
    public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.addRepeatedField(this, fieldDescriptor, this, obj);
        return this;
    }

    /**
     * Every clear overload in this class ends in clearAll.
     */
    public final AbstractMessage.Builder clear_4() {
        return clearAll();
    }

    public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor fieldDescriptor) {
        CommonUtils.clearField(this, fieldDescriptor, this);
        return this;
    }

    public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneofDescriptor) {
        CommonUtils.clearOneof(this, oneofDescriptor, this);
        return this;
    }

    public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFieldSet) {
        return mergeUnknownFieldSet(unknownFieldSet);
    }

    public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        setFieldValue(fieldDescriptor, obj);
        return this;
    }

    public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
        setRepeatedFieldValue(fieldDescriptor, i, obj);
        return this;
    }

    public final GeneratedMessageV3.Builder clear_2() {
        return clearAll();
    }

    public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet unknownFieldSet) {
        return mergeUnknownFieldSet(unknownFieldSet);
    }

    public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneofDescriptor) {
        clearOneofValue(oneofDescriptor);
        return this;
    }

    private ProtoRecordBuilder addFieldValue(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.addRepeatedField(this, fieldDescriptor, this, obj);
        return this;
    }

    private ProtoRecordBuilder setFieldValue(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        CommonUtils.setField(this, fieldDescriptor, this, obj);
        return this;
    }

    private ProtoRecordBuilder clearFieldValue(Descriptors.FieldDescriptor fieldDescriptor) {
        CommonUtils.clearField(this, fieldDescriptor, this);
        return this;
    }

    private ProtoRecordBuilder clearOneofValue(Descriptors.OneofDescriptor oneofDescriptor) {
        CommonUtils.clearOneof(this, oneofDescriptor, this);
        return this;
    }

    private ProtoRecordBuilder setRepeatedFieldValue(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
        CommonUtils.setRepeatedField(this, fieldDescriptor, this, i, obj);
        return this;
    }

    public final MapField internalGetMapField(int i) {
        if (i == 2) {
            return getAttributesField();
        }
        throw new RuntimeException("Invalid map field number: " + i);
    }

    /**
     * Mutable counterpart of internalGetMapField, copying a frozen map before returning it.
     */
    public final MapField internalGetMutableMapField(int i) {
        if (i == 2) {
            return ensureAttributesMutable();
        }
        throw new RuntimeException("Invalid map field number: " + i);
    }

    public final Descriptors.Descriptor getDescriptorForType() {
        return PushProto.msgSynDescriptor;
    }

    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return PushProto.msgSynFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoRecord.class, ProtoRecordBuilder.class);
    }

    /**
     * The message has no required fields, so a builder is always ready to build.
     */
    public final boolean isInitialized() {
        return true;
    }

    /**
     * Each stream mergeFrom overload forwards to mergeFromStream.
     */
    public final AbstractMessage.Builder mergeFrom_5(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return mergeFromStream(codedInputStream, extensionRegistryLite);
    }

    public final Message.Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return mergeFromStream(codedInputStream, extensionRegistryLite);
    }

    public final Message.Builder mergeFrom(Message message) {
        return mergeFromMessage(message);
    }

    public final MessageLite.Builder mergeFrom_4(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return mergeFromStream(codedInputStream, extensionRegistryLite);
    }

    public final AbstractMessage.Builder mergeFrom_2(Message message) {
        return mergeFromMessage(message);
    }

    public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return mergeFromStream(codedInputStream, extensionRegistryLite);
    }

    public final Message getDefaultInstanceForType() {
        return ProtoRecord.defaultInstance;
    }

    public final MessageLite buildPartial_2() {
        return buildPartial();
    }

    public final MessageLite getDefaultInstanceForType_2() {
        return ProtoRecord.defaultInstance;
    }

    public final Message.Builder clear() {
        return clearAll();
    }

    public final MessageLite build_2() {
        return buildChecked();
    }

    public final MessageLite.Builder clear_3() {
        return clearAll();
    }

    public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
        return clearOneofValue(oneofDescriptor);
    }

    public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        return addFieldValue(fieldDescriptor, obj);
    }

    public final Message.Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
        return setFieldValue(fieldDescriptor, obj);
    }

    public final Message.Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
        return setRepeatedFieldValue(fieldDescriptor, i, obj);
    }

    public final Message.Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
        return clearFieldValue(fieldDescriptor);
    }

    /**
     * Replaces the stored unknown fields outright, unlike mergeUnknownFields, which combines them.
     */
    public final Message.Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
        return setUnknownFieldSet(unknownFieldSet);
    }

    public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
        return mergeUnknownFieldSet(unknownFieldSet);
    }

    public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet unknownFieldSet) {
        return setUnknownFieldSet(unknownFieldSet);
    }

    public ProtoRecordBuilder(byte b) {
        this();
    }
}
