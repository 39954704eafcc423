/*
 * Collects a name and unknown fields and turns them into MapMessageLite messages. Data arrives by
 * merging another MapMessageLite, by parsing a stream with MapMessageLite.PARSER and merging the
 * result, or through descriptor-based edits that MessageHelpers applies back to this builder. The
 * many overridden entry points delegate to a few private helpers, so behaviour for each kind of
 * input is decided in one place. buildPartial copies the raw name into a fresh message, and build
 * adds the initialization check.
 */
package com.talvetra.proto;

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

import shared.proto.util.internal.MessageHelpers;

public final class MapMessageLiteBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder2  {
	/**
	 * Starts as a String; after mergeFromMap it may hold the raw String or ByteString taken from a
	 * message, and buildPartial passes it on unchanged.
	 */
	public Object name = "";

	public MapMessageLiteBuilder(GeneratedMessageV3.BuilderParent parent) {
		super(parent);
		MapMessageLite.shouldAlwaysUseFieldBuilders();
	}

	/**
	 * The Message.Builder and AbstractMessage.Builder merge entry points both land in
	 * mergeFromAny.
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
	 * Resets inherited builder state and then sets the name back to its empty default; all four
	 * clear variants end here.
	 */
	private MapMessageLiteBuilder clearAll() {
		super.clear_2();
		this.name = "";
		return this;
	}


	/**
	 * Shares the accessor table with MapMessageLite and initializes it on first use for this
	 * message and builder pair.
	 */
	@Override
	public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
		return PushProto.msgPshFieldAccessorTable.ensureFieldAccessorsInitialized(MapMessageLite.class,
				MapMessageLiteBuilder.class);
	}

	@Override
	public final Message.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
		return mergeUnknownFieldsInternal(unknownFields);
	}

	/**
	 * Replaces the unknown fields outright, unlike mergeUnknownFieldsInternal, which combines them
	 * with the existing set.
	 */
	private MapMessageLiteBuilder replaceUnknownFields(UnknownFieldSet unknownFields) {
		super.setUnknownFieldsProto3(unknownFields);
		return this;
	}

	private MapMessageLiteBuilder mergeUnknownFieldsInternal(UnknownFieldSet unknownFields) {
		return (MapMessageLiteBuilder) super.mergeUnknownFields_2(unknownFields);
	}

	@Override
	public final MessageLite build_2() {
		return buildChecked();
	}

	/**
	 * Builds without checks first and then rejects an uninitialized result. MapMessageLite only
	 * ever memoizes true, so this check passes.
	 */
	private MapMessageLite buildChecked() {
		MapMessageLite result = buildPartial();
		if (!result.isInitialized()) {
			throw AbstractMessage.Builder.newUninitializedMessageException(result);
		}
		return result;
	}

	@Override
	public final Message.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
		return applyFieldValue(field, value);
	}

	@Override
	public final Message.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
		return setRepeatedFieldValue(field, index, value);
	}

	@Override
	public final Message.Builder setField(Descriptors.FieldDescriptor field, Object value) {
		return applySetField(field, value);
	}

	@Override
	public final Message.Builder clearField(Descriptors.FieldDescriptor field) {
		return clearFieldValue(field);
	}

	@Override
	public final Message.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
		return clearOneofValue(oneof);
	}

	@Override
	public final Message.Builder setUnknownFields(UnknownFieldSet unknownFields) {
		return replaceUnknownFields(unknownFields);
	}

	/**
	 * This unchecked variant returns the same result as buildPartial.
	 */
	@Override
	public final MessageLite buildPartial_2() {
		return this.buildPartial();
	}

	@Override
	public final AbstractMessage.Builder clearOneof_3(Descriptors.OneofDescriptor oneof) {
		return clearOneofValue(oneof);
	}

	@Override
	public final AbstractMessage.Builder mergeUnknownFields_3(UnknownFieldSet unknownFields) {
		return mergeUnknownFieldsInternal(unknownFields);
	}

	@Override
	public final GeneratedMessageV3.Builder mergeUnknownFields_2(UnknownFieldSet unknownFields) {
		return mergeUnknownFieldsInternal(unknownFields);
	}


	@Override
	public final GeneratedMessageV3.Builder clear_2() {
		return clearAll();
	}

	@Override
	public final Descriptors.Descriptor getDescriptorForType() {
		return PushProto.msgPshDescriptor;
	}

	@Override
	public final Message getDefaultInstanceForType() {
		return MapMessageLite.getDefaultInstance();
	}

	@Override
	public final MessageLite getDefaultInstanceForType_2() {
		return MapMessageLite.getDefaultInstance();
	}

	/**
	 * Only the name is copied explicitly, in its raw String or ByteString form. Nothing is
	 * validated here; build is the path that checks. onBuilt runs last so the builder records that
	 * a message was produced.
	 */
	@Override
	public final MapMessageLite buildPartial() {
		MapMessageLite result = new MapMessageLite(this, (byte) 0);
		MapMessageLite.setName(result, name);
		onBuilt();
		return result;
	}

	@Override
	public final MessageLite.Builder clear_3() {
		return clearAll();
	}

	@Override
	public final Message.Builder clear() {
		return clearAll();
	}

	/**
	 * Always true, because no field has to be set before building.
	 */
	@Override
	public final boolean isInitialized() {
		return true;
	}

	@Override
	public final Message build() {
		return buildChecked();
	}

	@Override
	public final AbstractMessage.Builder clear_4() {
		return clearAll();
	}

	@Override
	public final GeneratedMessageV3.Builder setUnknownFields_2(UnknownFieldSet unknownFields) {
		return replaceUnknownFields(unknownFields);
	}

	@Override
	public final GeneratedMessageV3.Builder clearOneof_2(Descriptors.OneofDescriptor oneof) {
		return clearOneofValue(oneof);
	}

	@Override
	public final GeneratedMessageV3.Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
		return setRepeatedFieldValue(field, index, value);
	}

	@Override
	public final GeneratedMessageV3.Builder setField_2(Descriptors.FieldDescriptor field, Object value) {
		return applySetField(field, value);
	}

	@Override
	public final GeneratedMessageV3.Builder clearField_2(Descriptors.FieldDescriptor field) {
		return clearFieldValue(field);
	}

	@Override
	public final GeneratedMessageV3.Builder addRepeatedField_2(Descriptors.FieldDescriptor field, Object value) {
		return applyFieldValue(field, value);
	}

	@Override
	public final AbstractMessage.Builder mergeFrom_5(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return mergeFromStream(input, extensionRegistry);
	}

	@Override
	public final AbstractMessage.Builder mergeFrom_2(Message other) {
		return mergeFromAny(other);
	}

	@Override
	public final AbstractMessageLite.Builder mergeFrom_3(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return mergeFromStream(input, extensionRegistry);
	}

	@Override
	public final MessageLite.Builder mergeFrom_4(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return mergeFromStream(input, extensionRegistry);
	}


	/**
	 * The byte parameter only distinguishes this signature; it is ignored and the call forwards to
	 * the parent-taking constructor.
	 */
	public MapMessageLiteBuilder(GeneratedMessageV3.BuilderParent x0, byte x1) {
		this(x0);
	}

	/**
	 * Descriptor-based edits go through MessageHelpers with this builder as both target and second
	 * argument; this helper and the four below return this for chaining.
	 */
	private MapMessageLiteBuilder applyFieldValue(Descriptors.FieldDescriptor field, Object value) {
		MessageHelpers.addRepeatedField(this, field, this, value);
		return this;
	}

	public MapMessageLiteBuilder(byte x0) {
		this();
	}

	private MapMessageLiteBuilder setRepeatedFieldValue(Descriptors.FieldDescriptor field, int index, Object value) {
		MessageHelpers.setRepeatedField(this, field, this, index, value);
		return this;
	}

	private MapMessageLiteBuilder clearFieldValue(Descriptors.FieldDescriptor field) {
		MessageHelpers.clearField(this, field, this);
		return this;
	}

	private MapMessageLiteBuilder clearOneofValue(Descriptors.OneofDescriptor oneof) {
		MessageHelpers.clearOneof(this, oneof, this);
		return this;
	}

	private MapMessageLiteBuilder applySetField(Descriptors.FieldDescriptor field, Object value) {
		MessageHelpers.setField(this, field, this, value);
		return this;
	}

	/**
	 * A MapMessageLite takes the typed merge; any other message falls back to the superclass's
	 * reflective merge.
	 */
	private MapMessageLiteBuilder mergeFromAny(Message other) {
		if (other instanceof MapMessageLite) {
			return mergeFromMap((MapMessageLite) other);
		} else {
			super.mergeFrom_2(other);
			return this;
		}
	}

	/**
	 * The identity check makes merging the default instance a no-op. A non-empty incoming name
	 * replaces the current one and an empty one leaves it; for example, merging "" onto "x" keeps
	 * "x", so a merge can never clear the name. Unknown fields are combined, and onChanged runs
	 * even when no name was copied.
	 */
	public final MapMessageLiteBuilder mergeFromMap(MapMessageLite other) {
		if (other == MapMessageLite.getDefaultInstance())
			return this;
		if (!other.getName().isEmpty()) {
			this.name = MapMessageLite.getNameObject(other);
			onChanged();
		}

		mergeUnknownFieldsInternal(MapMessageLite.getUnknownFieldSet(other));
		onChanged();
		return this;
	}

	/**
	 * On malformed input, the parsing constructor attaches its partly filled message to the
	 * exception. The catch picks that message up and the finally merges it; only then does the
	 * error leave, as the original IOException if one was wrapped, or else as the parse exception.
	 * A clean parse merges the full message the same way.
	 */
	private MapMessageLiteBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		MapMessageLite parsedMessage = null;
		try {
			parsedMessage = (MapMessageLite) MapMessageLite.PARSER.parsePartialFrom(input,
					extensionRegistry);
		} catch (InvalidProtocolBufferException e) {
			parsedMessage = (MapMessageLite) e.getUnfinishedMessage();
			throw e.unwrapIOException();
		} finally {
			if (parsedMessage != null) {
				mergeFromMap(parsedMessage);
			}
		}
		return this;
	}

	/**
	 * Builds with no parent, so onChanged has no one to notify.
	 */
	public MapMessageLiteBuilder() {
		super(null);
		MapMessageLite.shouldAlwaysUseFieldBuilders();
	}

}
