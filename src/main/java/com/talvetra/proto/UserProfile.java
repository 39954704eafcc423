/*
 * Represents a protobuf message of sixteen fields: six strings, five int32s, two int64s, two
 * booleans and a string-to-string map under field 12. The stream constructor, which
 * UserProfileParser calls, reads the fields from wire format, and writeTo writes them back in
 * field-number order. Each string field holds either a String or a ByteString, and the getters and
 * private bytes accessors convert between the two and store the result in place. Serialized size
 * and hash code are computed once and cached in inherited fields, so fields changed through the
 * public static setters must be set before either is first asked for. Unknown fields met while
 * parsing are kept and written out after the known ones.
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
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class UserProfile extends GeneratedMessageV3
        implements UserProfileOrBuilder {

    /**
     * Holds a String or a ByteString, whichever form a getter or bytes accessor produced last;
     * volatile so a converted value stored by one thread is visible to others.
     */
    public volatile Object title;
    /**
     * Shared empty message built by the no-arg constructor; toBuilder, newBuilderForType and
     * newBuilderFromPayload all start from it, so writing to it through the static setters would
     * change what every caller gets.
     */
    public static final UserProfile defaultInstance = new UserProfile();
    public int depth;
    public int rank;
    public long expireTime;
    public boolean visible;
    public int count;
    public int level;
    public volatile Object name;
    /**
     * Single parser instance returned by parser, defaultParser and getParserForType; it delegates
     * to the stream constructor.
     */
    public static final Parser PARSER = new UserProfileParser();
    public int score;
    /**
     * Starts at -1, meaning not yet checked; isInitialized stores 1 after the first check.
     */
    public byte memoizedIsInitialized = -1;
    public volatile Object value;
    /**
     * In this file only resetBitField writes it; the parsing constructor tracks map creation in
     * its own local mutableBits instead.
     */
    public int bitField0;
    public boolean enabled;
    public long timestamp;
    public volatile Object icon, url, tag;
    /**
     * Null until the parser reads a field-12 entry or setExtras assigns it; readers go through
     * getExtrasField, which substitutes an empty map, so null and empty behave the same.
     */
    public MapField extras;

    public UserProfile(GeneratedMessageV3.Builder builder) {
        super(builder);
    }

    @Override
    public final Message.Builder newBuilderForType(BuilderParent builderParent) {
        return new PayloadBuilder(builderParent);
    }

    @Override
    public final PayloadBuilder toBuilder() {
        // The default instance has nothing to copy, so it gets a fresh builder without a merge;
        // any other message is merged into a new builder.
        return this == defaultInstance ? new PayloadBuilder()
                : new PayloadBuilder().mergeFromPayload(this);
    }

    /**
     * Fills in proto3 defaults (empty strings, zeros, false) so that getters never see null;
     * extras stays null and is read as an empty map.
     */
    public UserProfile() {
        this.name = "";
        this.title = "";
        this.url = "";
        this.count = 0;
        this.tag = "";
        this.value = "";
        this.level = 0;
        this.icon = "";
        this.rank = 0;
        this.score = 0;
        this.depth = 0;
        this.timestamp = 0L;
        this.expireTime = 0L;
        this.enabled = false;
        this.visible = false;
    }

    /**
     * Reads tags until the end of input, where each tag is fieldNumber << 3 | wireType: for
     * example, 18 is 2 << 3 | 2 (field 2, length-delimited) and 32 is 4 << 3 | 0 (field 4,
     * varint). A field that appears twice keeps its last value.
     */
    public UserProfile(CodedInputStream input,
                       ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is refused before any input is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            boolean done = false;
            // Tracks whether the extras map has been created during parsing.
            int mutableBits = 0;
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

            try {
                while (!done) {
                    // readTag returns 0 once the stream is exhausted, which ends the loop through
                    // case 0.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.name = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.title = input.readStringRequireUtf8();
                            break;
                        case 26:
                            this.url = input.readStringRequireUtf8();
                            break;
                        case 32:
                            this.count = input.readInt32();
                            break;
                        case 42:
                            this.tag = input.readStringRequireUtf8();
                            break;
                        case 50:
                            this.value = input.readStringRequireUtf8();
                            break;
                        case 56:
                            this.level = input.readInt32();
                            break;
                        case 66:
                            this.icon = input.readStringRequireUtf8();
                            break;
                        case 72:
                            rank = input.readInt32();
                            break;
                        case 80:
                            this.score = input.readInt32();
                            break;
                        case 88:
                            this.depth = input.readInt32();
                            break;
                        case 98:
                            // The map is created only on the first entry, and bit 2048 of
                            // mutableBits records that it exists, so later entries are added to
                            // the same map instead of replacing it.
                            if ((mutableBits & 2048) != 2048) {
                                this.extras = MapField.newMapField(PayloadMapDefaults.DEFAULT_ENTRY);
                                mutableBits |= 2048;
                            }

                            // Each entry arrives as its own length-delimited message (tag 98 = 12
                            // << 3 | 2) that carries a key and a value. If a key repeats, put
                            // keeps the later value.
                            MapEntry<String, String> mapEntry = (MapEntry<String, String>) input.readMessage(PayloadMapDefaults.DEFAULT_ENTRY.getParserForType(), extensionRegistry);
                            this.extras.getMutableMap().put(mapEntry.getKey(), mapEntry.getValue());
                            break;
                        case 104:
                            this.timestamp = input.readInt64();
                            break;
                        case 112:
                            this.expireTime = input.readInt64();
                            break;
                        case 120:
                            this.enabled = input.readBool();
                            break;
                        // Tag 128 is 16 << 3 | 0; being at least 128, it takes two bytes as a
                        // varint.
                        case 128:
                            visible = input.readBool();
                            break;
                        default:
                            // Unrecognized fields are stored in unknownFieldsBuilder; a false
                            // result means an end-group tag was reached, so parsing stops.
                            if (!parseUnknownFieldProto3(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                // Attaches the partly filled message so that callers can see what was read before
                // the failure.
                throw invalidProtocolBufferException
                        .setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O errors are wrapped so the constructor only throws
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                // Runs on both success and failure, so unknownFields is always set, including on
                // the unfinished message attached to the exception.
                this.unknownFields = unknownFieldsBuilder.build();
                this.makeExtensionsImmutable();
            }
        }
    }

    /**
     * The marker byte is ignored; this only forwards to the parsing constructor.
     */
    public UserProfile(CodedInputStream input,
                       ExtensionRegistryLite extensionRegistry,
                       byte marker)
            throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    public static Parser parser() {
        return PARSER;
    }

    public static Parser defaultParser() {
        return PARSER;
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflection over the PushProto descriptor to this class and PayloadBuilder;
        // ensureFieldAccessorsInitialized sets up the table on its first use.
        return PushProto.notifyInfoFieldAccessorTable.ensureFieldAccessorsInitialized(UserProfile.class, PayloadBuilder.class);
    }

    @Override
    public final MapField internalGetMapField(int number) {
        // Field 12 is the only map field, so reflection asking for any other number gets an
        // exception.
        switch (number) {
            case 12:
                return this.getExtrasField();
            default:
                throw new RuntimeException("Invalid map field number: " + number);
        }
    }

    /**
     * The marker byte is ignored; this only forwards to the builder constructor.
     */
    public UserProfile(GeneratedMessageV3.Builder builder, byte marker) {
        this(builder);
    }

    public static UserProfile getDefaultInstance() {
        return defaultInstance;
    }

    public static PayloadBuilder newBuilderFromPayload(UserProfile p) {
        // Starts from an empty builder and merges p's values into it.
        return defaultInstance.toBuilder().mergeFromPayload(p);
    }

    public static boolean isAlwaysUseFieldBuilders() {
        return GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    // Static field accessors.

    public static Object setName(UserProfile message, Object name) {
        // The value must be a String or a ByteString, because getName casts anything that is not a
        // String to ByteString.
        message.name = name;
        return name;
    }

    public static Object rawName(UserProfile message) {
        return message.name;
    }

    public static Object setTitle(UserProfile message, Object title) {
        message.title = title;
        return title;
    }

    public static Object rawTitle(UserProfile message) {
        return message.title;
    }

    public static Object setUrl(UserProfile message, Object url) {
        message.url = url;
        return url;
    }

    public static Object rawUrl(UserProfile message) {
        return message.url;
    }

    /**
     * Set/raw pairs give other code direct field access, bypassing the lazy String/ByteString
     * conversion in the getters.
     */
    public static int setCount(UserProfile message, int count) {
        message.count = count;
        return count;
    }

    public static Object setTag(UserProfile message, Object tag) {
        message.tag = tag;
        return tag;
    }

    public static Object rawTag(UserProfile message) {
        return message.tag;
    }

    public static Object setValue(UserProfile message, Object value) {
        message.value = value;
        return value;
    }

    public static Object rawValue(UserProfile message) {
        return message.value;
    }

    public static int setLevel(UserProfile message, int level) {
        message.level = level;
        return level;
    }

    public static Object setIcon(UserProfile message, Object icon) {
        message.icon = icon;
        return icon;
    }

    public static Object rawIcon(UserProfile message) {
        return message.icon;
    }

    public static int setRank(UserProfile message, int rank) {
        message.rank = rank;
        return rank;
    }

    public static int setScore(UserProfile message, int score) {
        message.score = score;
        return score;
    }

    public static int setDepth(UserProfile message, int depth) {
        message.depth = depth;
        return depth;
    }

    public static MapField setExtras(UserProfile message, MapField extras) {
        // Passing null makes getExtrasField fall back to an empty map.
        message.extras = extras;
        return extras;
    }

    public static MapField rawExtras(UserProfile message) {
        return message.extras;
    }

    public static MapField extrasFieldOf(UserProfile message) {
        // Unlike rawExtras, this never returns null.
        return message.getExtrasField();
    }

    public static long setTimestamp(UserProfile message, long timestamp) {
        message.timestamp = timestamp;
        return timestamp;
    }

    public static long setExpireTime(UserProfile message, long expireTime) {
        message.expireTime = expireTime;
        return expireTime;
    }

    public static boolean setEnabled(UserProfile message, boolean enabled) {
        message.enabled = enabled;
        return enabled;
    }

    public static boolean setVisible(UserProfile message, boolean visible) {
        message.visible = visible;
        return visible;
    }

    // Clears the bit field; the argument is ignored.
    public static int resetBitField(UserProfile message, int bits) {
        message.bitField0 = 0;
        return 0;
    }

    public static UnknownFieldSet unknownFieldsOf(UserProfile message) {
        // Returns the set built in the parsing constructor's finally block, or whatever the
        // builder constructor's superclass set.
        return message.unknownFields;
    }

    public final String getName() {
        // Decodes a ByteString as UTF-8 once and stores the String, so later calls return it
        // directly.
        Object o = this.name;
        if (o instanceof String) {
            return (String) o;
        } else {
            String s = ((ByteString) o).toStringUtf8();
            this.name = s;
            return s;
        }
    }

    private ByteString getNameBytes() {
        // Encodes a String as UTF-8 once and stores the ByteString; writeTo and getSerializedSize
        // call this only to test for emptiness, which leaves the field in byte form.
        Object o = this.name;
        if (o instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) o);
            this.name = b;
            return b;
        } else {
            return (ByteString) o;
        }
    }

    public final String getTitle() {
        // Title, url, tag, value and icon below follow the same convert-and-cache pattern as name.
        Object o = this.title;
        if (o instanceof String)
            return (String) o;
        else {
            String s = ((ByteString) o).toStringUtf8();
            this.title = s;
            return s;
        }
    }

    private ByteString getTitleBytes() {
        Object o = this.title;
        if (o instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) o);
            this.title = b;
            return b;
        } else {
            return (ByteString) o;
        }
    }

    public final String getUrl() {
        Object o = this.url;
        if (o instanceof String) {
            return (String) o;
        } else {
            String s = ((ByteString) o).toStringUtf8();
            this.url = s;
            return s;
        }
    }

    private ByteString getUrlBytes() {
        Object o = this.url;
        if (o instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) o);
            this.url = b;
            return b;
        } else {
            return (ByteString) o;
        }
    }

    public final int getCount() {
        return this.count;
    }

    public final String getTag() {
        Object t = this.tag;
        if (t instanceof String) {
            return (String) t;
        } else {
            String s = ((ByteString) t).toStringUtf8();
            this.tag = s;
            return s;
        }
    }

    private ByteString getTagBytes() {
        Object t = this.tag;
        if (t instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) t);
            this.tag = b;
            return b;
        } else {
            return (ByteString) t;
        }
    }

    public final String getValue() {
        Object v = this.value;
        if (v instanceof String) {
            return (String) v;
        } else {
            String s = ((ByteString) v).toStringUtf8();
            this.value = s;
            return s;
        }
    }

    private ByteString getValueBytes() {
        Object v = this.value;
        if (v instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) v);
            this.value = b;
            return b;
        } else {
            return (ByteString) v;
        }
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getIcon() {
        Object i = this.icon;
        if (i instanceof String) {
            return (String) i;
        } else {
            String s = ((ByteString) i).toStringUtf8();
            this.icon = s;
            return s;
        }
    }

    private ByteString getIconBytes() {
        Object i = this.icon;
        if (i instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) i);
            this.icon = b;
            return b;
        } else {
            return (ByteString) i;
        }
    }

    public final int getRank() {
        return this.rank;
    }

    public final int getScore() {
        return this.score;
    }

    public final int getDepth() {
        return this.depth;
    }

    private MapField getExtrasField() {
        // Lets a message with no field-12 entries be read as an empty map without allocating one
        // in the field.
        return this.extras == null ? MapField.emptyMapField(PayloadMapDefaults.DEFAULT_ENTRY) : this.extras;
    }

    public final Map getExtrasMap() {
        // Returns the map view held by the MapField; it is empty when extras is null.
        return getExtrasField().getMap();
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final Message.Builder newBuilderForType() {
        return defaultInstance.toBuilder();
    }

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so the first call records 1 and every later call
        // returns true from the cache.
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        } else if (b == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Proto3 omits default values: an empty string, a zero number or false writes no bytes at
        // all. For example, count = 0 and name = "" add nothing to the output.
        if (!getNameBytes().isEmpty()) {
            writeString(output, 1, this.name);
        }
        if (!getTitleBytes().isEmpty()) {
            writeString(output, 2, this.title);
        }
        if (!getUrlBytes().isEmpty()) {
            writeString(output, 3, this.url);
        }
        if (this.count != 0) {
            output.writeInt32(4, this.count);
        }
        if (!getTagBytes().isEmpty()) {
            writeString(output, 5, this.tag);
        }
        if (!getValueBytes().isEmpty()) {
            writeString(output, 6, this.value);
        }
        if (this.level != 0) {
            output.writeInt32(7, this.level);
        }
        if (!getIconBytes().isEmpty()) {
            writeString(output, 8, this.icon);
        }
        if (this.rank != 0) {
            output.writeInt32(9, this.rank);
        }
        if (this.score != 0) {
            output.writeInt32(10, this.score);
        }
        if (this.depth != 0) {
            output.writeInt32(11, this.depth);
        }
        // Writes each map entry as a separate field-12 message; an empty map writes nothing.
        serializeStringMapTo(output, this.getExtrasField(), PayloadMapDefaults.DEFAULT_ENTRY, 12);
        if (this.timestamp != 0L) {
            output.writeInt64(13, this.timestamp);
        }
        if (this.expireTime != 0L) {
            output.writeInt64(14, this.expireTime);
        }
        if (this.enabled) {
            output.writeBool(15, this.enabled);
        }
        if (this.visible) {
            output.writeBool(16, this.visible);
        }
        // Unknown fields kept from parsing come last, after all known fields.
        this.unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        // -1 means not yet computed. The checks below must mirror writeTo field for field, or the
        // cached size will not match the bytes written.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!this.getNameBytes().isEmpty()) {
                size += computeStringSize(1, this.name);
            }
            if (!this.getTitleBytes().isEmpty()) {
                size += computeStringSize(2, this.title);
            }
            if (!this.getUrlBytes().isEmpty()) {
                size += computeStringSize(3, this.url);
            }
            if (this.count != 0) {
                size += CodedOutputStream.computeInt32Size(4, this.count);
            }
            if (!this.getTagBytes().isEmpty()) {
                size += computeStringSize(5, this.tag);
            }
            if (!this.getValueBytes().isEmpty()) {
                size += computeStringSize(6, this.value);
            }
            if (this.level != 0) {
                size += CodedOutputStream.computeInt32Size(7, this.level);
            }
            if (!this.getIconBytes().isEmpty()) {
                size += computeStringSize(8, this.icon);
            }
            if (this.rank != 0) {
                size += CodedOutputStream.computeInt32Size(9, this.rank);
            }
            if (this.score != 0) {
                size += CodedOutputStream.computeInt32Size(10, this.score);
            }
            if (this.depth != 0) {
                size += CodedOutputStream.computeInt32Size(11, this.depth);
            }
            // Each entry is sized by building a temporary key/value entry message, matching what
            // serializeStringMapTo writes.
            Iterator iterator = this.getExtrasField().getMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                size += CodedOutputStream.computeMessageSize(12,
                        PayloadMapDefaults.DEFAULT_ENTRY.newBuilderForType()
                                .setKey((String) entry.getKey())
                                .setValue((String) entry.getValue()).build());
            }
            if (this.timestamp != 0L) {
                size += CodedOutputStream.computeInt64Size(13, this.timestamp);
            }
            if (this.expireTime != 0L) {
                size += CodedOutputStream.computeInt64Size(14, this.expireTime);
            }
            if (this.enabled) {
                size += CodedOutputStream.computeBoolSize(15, this.enabled);
            }
            if (this.visible) {
                size += CodedOutputStream.computeBoolSize(16, this.visible);
            }
            size += this.unknownFields.getSerializedSize();
            // Stores the result so later calls skip the computation.
            return this.memoizedSize = size;
        }
    }

    @Override
    public final boolean equals(Object o) {
        // Strings are compared through the getters, so a field held as a ByteString equals the
        // same text held as a String.
        if (o == this) {
            return true;
        } else if (!(o instanceof UserProfile)) {
            // Any other type is handed to the superclass comparison.
            return super.equals(o);
        } else {
            boolean result = true;
            UserProfile other = (UserProfile) o;
            result = result && this.getName().equals(other.getName());
            result = result && this.getTitle().equals(other.getTitle());
            result = result && this.getUrl().equals(other.getUrl());
            result = result && this.count == other.count;
            result = result && this.getTag().equals(other.getTag());
            result = result && this.getValue().equals(other.getValue());
            result = result && this.level == other.level;
            result = result && this.getIcon().equals(other.getIcon());
            result = result && this.rank == other.rank;
            result = result && this.score == other.score;
            result = result && this.depth == other.depth;
            // Compares through getExtrasField, so a null map and an empty map are equal.
            result = result && this.getExtrasField().equals(other.getExtrasField());
            result = result && this.timestamp == other.timestamp;
            result = result && this.expireTime == other.expireTime;
            result = result && this.enabled == other.enabled;
            result = result && this.visible == other.visible;
            // Unknown fields take part in equality, so two messages whose known fields match but
            // whose unknown fields differ are not equal.
            result = result && this.unknownFields.equals(other.unknownFields);
            return result;
        }
    }

    @Override
    public final int hashCode() {
        // A cached value of 0 counts as not computed, so a hash that really is 0 is recomputed on
        // every call.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            // Starts from a seed mixed from the message descriptor through CommonUtils.
            int hash = CommonUtils.hashMixObjectScaled(PushProto.notifyInfoDescriptor, 779, 37, 1, 53);
            // Each step adds one field's hash, then multiplies by 37, adds the next field number
            // and multiplies by 53, so swapping values between fields changes the result.
            hash = ((hash + this.getName().hashCode()) * 37 + 2) * 53;
            hash = ((hash + this.getTitle().hashCode()) * 37 + 3) * 53;
            hash = ((hash + this.getUrl().hashCode()) * 37 + 4) * 53;
            hash = ((hash + this.count) * 37 + 5) * 53;
            hash = ((hash + this.getTag().hashCode()) * 37 + 6) * 53;
            hash = ((hash + this.getValue().hashCode()) * 37 + 7) * 53;
            hash = ((hash + this.level) * 37 + 8) * 53;
            hash = ((hash + this.getIcon().hashCode()) * 37 + 9) * 53;
            hash = ((hash + this.rank) * 37 + 10) * 53;
            // Depth is added after the final multiply instead of before the next field number.
            hash = ((hash + this.score) * 37 + 11) * 53 + this.depth;
            // The map contributes only when non-empty, so null and empty maps hash alike, just as
            // they compare equal.
            if (!this.getExtrasField().getMap().isEmpty()) {
                hash = CommonUtils.hashMixScaled(hash, 37, 12, 53);
                hash += this.getExtrasField().hashCode();
            }
            hash = CommonUtils.hashMixScaled(hash, 37, 13, 53);

            // Long and boolean fields are reduced to ints with protobuf's Internal.hashLong and
            // Internal.hashBoolean before being mixed in.
            hash = ((Internal.hashLong(this.timestamp) + hash) * 37 + 14) * 53;
            hash = ((Internal.hashLong(this.expireTime) + hash) * 37 + 15) * 53;
            hash = ((Internal.hashBoolean(this.enabled) + hash) * 37 + 16) * 53;
            hash = (Internal.hashBoolean(this.visible) + hash) * 29;
            // Unknown fields are added last, in keeping with equals.
            hash = this.unknownFields.hashCode() + hash;
            this.memoizedHashCode = hash;
            return hash;
        }
    }

}
