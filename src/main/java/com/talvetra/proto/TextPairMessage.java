/*
 * Represents a message with an integer id and two text values, title and body, and converts it to
 * and from the protobuf wire format. The parsing constructor reads fields 1, 2 and 3 and hands any
 * other tag to the unknown-field builder; writeTo and getSerializedSize emit only non-default
 * values, followed by the unknown fields. Title and body are each held as a String or a ByteString
 * and switch form on demand: getTitle and getBody cache a decoded String, while the byte getters
 * used when writing cache the UTF-8 bytes. Size and hash are memoized after their first
 * computation.
 */
package com.talvetra.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import app.util.CommonUtils;

import java.io.IOException;

public final class TextPairMessage extends GeneratedMessageV3 implements MessageOrBuilder2 {
    /**
     * Shared empty instance with id 0 and empty title and body; toBuilder tests identity against
     * it.
     */
    public static final TextPairMessage defaultInstance = new TextPairMessage();
    public static final Parser parser = new TextPairMessageParser();
    /**
     * -1 means not yet checked; isInitialized caches 1 on its first call.
     */
    public byte initialized = -1;
    public int id;
    /**
     * Volatile so a form written by one getter call is visible to later reads on other threads.
     */
    public volatile Object title;
    public volatile Object body;

    public TextPairMessage(GeneratedMessageV3.Builder builder, byte b) {
        this(builder);
    }

    @Override
    public final PageBuilder toBuilder() {
        // The default instance gets a fresh PageBuilder; any other message is merged into a fresh
        // one via mergeFromPage.
        return this == defaultInstance ? new PageBuilder() : new PageBuilder().mergeFromPage(this);
    }

    public TextPairMessage() {
        this.id = 0;
        this.title = "";
        this.body = "";
    }

    public TextPairMessage(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this();
        // A null registry fails before any byte is read.
        if (extensionRegistryLite == null) {
            throw new NullPointerException();
        }
        // Collects fields numbered other than 1, 2 and 3 so writeTo can emit them again.
        UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
        boolean done = false;
        while (!done) {
            try {
                try {
                    int readTag = codedInputStream.readTag();
                    if (readTag != 0) {
                        // A tag is the field number shifted left by three plus the wire type: 8 is
                        // field 1 as a varint, and 18 and 26 are fields 2 and 3 length-delimited,
                        // as 2 << 3 | 2 = 18.
                        if (readTag == 8) {
                            this.id = codedInputStream.readInt32();
                            continue;
                        }
                        if (readTag == 18) {
                            // readStringRequireUtf8 rejects bytes that are not valid UTF-8,
                            // failing the parse with InvalidProtocolBufferException.
                            this.title = codedInputStream.readStringRequireUtf8();
                            continue;
                        }
                        if (readTag == 26) {
                            this.body = codedInputStream.readStringRequireUtf8();
                            continue;
                        }
                        if (parseUnknownFieldProto3(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                            continue;
                        }
                    }
                    // End of input or a field that could not be kept stops the loop.
                    done = true;
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message rides on the exception, so a caller can recover
                    // fields read before the failure through getUnfinishedMessage.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e2) {
                    // Plain I/O errors are wrapped so they also carry the unfinished message.
                    throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                }
            } catch (Throwable th) {
                // Unknown fields read so far are attached before rethrowing, so the unfinished
                // message carries them too.
                this.unknownFields = newBuilder.build_2();
                makeExtensionsImmutable();
                throw th;
            }
        }
        this.unknownFields = newBuilder.build_2();
        makeExtensionsImmutable();
    }

    public TextPairMessage(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite, byte b) throws InvalidProtocolBufferException {
        this(codedInputStream, extensionRegistryLite);
    }

    public TextPairMessage(GeneratedMessageV3.Builder builder) {
        super(builder);
    }

    /**
     * Static accessors give direct field access from outside the message; each setter returns the
     * value it stored.
     */
    public static int setId(TextPairMessage pm, int id) {
        pm.id = id;
        return id;
    }

    public static PageBuilder newBuilderFrom(TextPairMessage pm) {
        // Starts from the default instance's builder, which toBuilder makes fresh, and merges pm
        // into it.
        return defaultInstance.toBuilder().mergeFromPage(pm);
    }

    public static Object setTitle(TextPairMessage pm, Object title) {
        pm.title = title;
        return title;
    }

    public static Object getTitle(TextPairMessage pm) {
        return pm.title;
    }

    public static Object setBody(TextPairMessage pm, Object body) {
        pm.body = body;
        return body;
    }

    public static Object getBody(TextPairMessage pm) {
        return pm.body;
    }

    public static UnknownFieldSet getUnknownFieldsOf(TextPairMessage pm) {
        return pm.unknownFields;
    }

    public static TextPairMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static Parser getParser() {
        return parser;
    }

    public static boolean usesFieldBuilders() {
        return GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    public static Parser getMessageParser() {
        return parser;
    }

    // Caches the UTF-8 bytes in place of the string.
    private ByteString getTitleBytes() {
        Object obj = this.title;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.title = copyFromUtf8;
        return copyFromUtf8;
    }

    /**
     * Same in-place caching as getTitleBytes, for the body.
     */
    private ByteString getBodyBytes() {
        Object obj = this.body;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.body = copyFromUtf8;
        return copyFromUtf8;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTitle() {
        Object obj = this.title;
        if (obj instanceof String) {
            return (String) obj;
        }
        // A ByteString read from the wire is decoded once and the String replaces it, so later
        // calls return it directly.
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.title = stringUtf8;
        return stringUtf8;
    }

    public final String getBody() {
        Object obj = this.body;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.body = stringUtf8;
        return stringUtf8;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextPairMessage)) {
            // Arguments of any other type fall back to the base class comparison.
            return super.equals(obj);
        }
        TextPairMessage pm = (TextPairMessage) obj;
        // Text is compared as decoded Strings, so a message holding a ByteString title equals one
        // holding the same text as a String.
        return (((this.id == pm.id) && getTitle().equals(pm.getTitle())) && getBody().equals(pm.getBody())) && this.unknownFields.equals(pm.unknownFields);
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final MessageLite getDefaultInstanceForType_2() {
        return defaultInstance;
    }

    @Override
    public final Parser getParserForType() {
        return parser;
    }

    @Override
    public final int getSerializedSize() {
        int i = this.memoizedSize;
        // -1 marks a size not yet computed; any other value is returned as cached.
        if (i != -1) {
            return i;
        }
        // Defaults are skipped: id 5 adds computeInt32Size(1, 5), one tag byte plus one value
        // byte, so a message holding only id 5 and no unknown fields measures 2 bytes.
        int computeInt32Size = this.id != 0 ? 0 + CodedOutputStream.computeInt32Size(1, this.id) : 0;
        // getTitleBytes also swaps title to its cached ByteString, so computeStringSize then sizes
        // those bytes.
        if (!getTitleBytes().isEmpty()) {
            computeInt32Size += GeneratedMessageV3.computeStringSize(2, this.title);
        }
        if (!getBodyBytes().isEmpty()) {
            computeInt32Size += GeneratedMessageV3.computeStringSize(3, this.body);
        }
        int serializedSize = computeInt32Size + this.unknownFields.getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final int hashCode() {
        int i = this.memoizedHashCode;
        // 0 stands for a hash not yet computed.
        if (i != 0) {
            return i;
        }
        // The id is added to a seed mixed from this type's descriptor; then each text field folds
        // in as h = (h * 37 + field number) * 53 + value hash, title as field 2 and body as field
        // 3.
        int hashMixObjectScaled = ((((((((CommonUtils.hashMixObjectScaled(PushProto.sAuthRetDescriptor, 779, 37, 1, 53) + this.id) * 37) + 2) * 53) + getTitle().hashCode()) * 37) + 3) * 53) + getBody().hashCode();
        // Unknown fields contribute through their own hash, added after the field mix is
        // multiplied by 29.
        int hashCode = this.unknownFields.hashCode() + (hashMixObjectScaled * 29);
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return PushProto.sAuthRetFieldAccessorTable.ensureFieldAccessorsInitialized(TextPairMessage.class, PageBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.initialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        // No field is required, so the first check caches 1 and returns true.
        this.initialized = (byte) 1;
        return true;
    }

    @Override
    public final Message.Builder newBuilderForType() {
        return defaultInstance.toBuilder();
    }

    @Override
    public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new PageBuilder(builderParent, (byte) 0);
    }

    @Override
    public final MessageLite.Builder newBuilderForType_2() {
        return defaultInstance.toBuilder();
    }

    @Override
    public final MessageLite.Builder toBuilder_2() {
        return toBuilder();
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Mirrors getSerializedSize: fields in number order, defaults omitted, unknown fields
        // last.
        if (this.id != 0) {
            codedOutputStream.writeInt32(1, this.id);
        }
        if (!getTitleBytes().isEmpty()) {
            GeneratedMessageV3.writeString(codedOutputStream, 2, this.title);
        }
        if (!getBodyBytes().isEmpty()) {
            GeneratedMessageV3.writeString(codedOutputStream, 3, this.body);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}
