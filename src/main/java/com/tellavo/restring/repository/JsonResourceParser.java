/*
 * Reads a JSON object of translated resources into a ResourceInfo and writes one back out. Each
 * member of the resource object becomes a string, a string array (JSON array) or a plural (JSON
 * object). Flat string keys ending in "_one", "_other", "_countable" and similar suffixes are
 * instead gathered into a plural under the key with the suffix removed. With withVersion set,
 * parse expects the resource under RESOURCE_KEY beside an integer under VERSION_KEY, the shape
 * save produces. Empty names, empty plural values and empty arrays are dropped while reading.
 */
package com.tellavo.restring.repository;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellavo.restring.struct.Plural;
import com.tellavo.restring.struct.ResourceInfo;
import com.tellavo.restring.struct.StringArray;
import com.tellavo.restring.struct.Text;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * json 资源解析器
 */
public class JsonResourceParser implements ResourceParser {

    /**
     * Top-level keys of the versioned layout, e.g. {"version": 3, "resource": {"title": "Hi"}};
     * FileResourceRepository writes its files with the same keys.
     */
    public static final String VERSION_KEY = "version";
    public static final String RESOURCE_KEY = "resource";
    /**
     * Suffix accepted in place of "_other", so "apple_countable" and "apple_other" fill the same
     * plural form.
     */
    public static final String COUNTABLE = "countable";

    /**
     * When false, parse reads the top-level object as the resource map itself with version 0.
     */
    public boolean withVersion;

    public JsonResourceParser(boolean withVersion) {
        this.withVersion = withVersion;
    }

    /**
     * A key is a plural entry only when the word follows a "_" separator, as in "apple_one"; a
     * plain key such as "phone" or "one" stays a string.
     */
    private String getPluralType(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Only suffixes are compared and the checks run in this order, so "a_one_other" yields
        // "other". A null result marks the value as a plain string.
        if (name.endsWith("_zero")) {
            return "zero";
        } else if (name.endsWith("_one")) {
            return "one";
        } else if (name.endsWith("_two")) {
            return "two";
        } else if (name.endsWith("_few")) {
            return "few";
        } else if (name.endsWith("_many")) {
            return "many";
        } else if (name.endsWith("_other") || name.endsWith("_" + COUNTABLE)) {
            return "other";
        }
        return null;
    }

    @Nullable
    private Plural readPlural(JsonReader reader) throws IOException {
        // Reads a nested object such as {"one": "%d apple", "other": "%d apples"}. Every value
        // must be a JSON string, and pairs with an empty value are dropped.
        reader.beginObject();
        Map<String, String> pluralValues = new LinkedHashMap<>();
        while (reader.hasNext()) {
            String pluralType = reader.nextName();
            // An empty type name has its value skipped.
            if (TextUtils.isEmpty(pluralType)) {
                reader.skipValue();
                continue;
            }
            String resultStr = reader.nextString();
            if (!TextUtils.isEmpty(resultStr)) {
                pluralValues.put(pluralType, resultStr);
            }
        }
        reader.endObject();

        // An object with no usable pair yields null, so the caller stores no plural for that name.
        if (pluralValues.isEmpty()) {
            return null;
        }
        return new Plural(pluralValues);
    }

    private ResourceInfo readResourceInfo(JsonReader reader, Locale locale, int version) throws IOException {
        // LinkedHashMaps keep entries in the order they appear in the file.
        Map<String, Text> stringResCollection = new LinkedHashMap<>();
        Map<String, StringArray> stringArrayResCollection = new LinkedHashMap<>();
        Map<String, Plural> pluralResCollection = new LinkedHashMap<>();

        reader.beginObject();
        while (reader.hasNext()) {
            String resName = reader.nextName();
            // An empty name has its value skipped and the loop moves on to the next entry.
            if (TextUtils.isEmpty(resName)) {
                reader.skipValue();
                continue;
            }
            JsonToken token = reader.peek();
            if (token == JsonToken.STRING) {
                String name = reader.nextString();
                String pluralType = getPluralType(resName);
                if (!TextUtils.isEmpty(pluralType)) {
                    int pluralTyp1eLen = pluralType.length();
                    if (resName.endsWith(COUNTABLE)) {
                        pluralTyp1eLen = COUNTABLE.length();
                    }
                    // Strips the suffix and its underscore to get the plural's name. For
                    // "apple_one": 9 - 3 - 1 = 5 leaves "apple". For "apple_countable" the length
                    // of "countable" is used instead of "other": 15 - 9 - 1 = 5, again "apple".
                    String baseName = resName.substring(0, resName.length() - pluralTyp1eLen - 1);
                    Plural plural = pluralResCollection.get(baseName);
                    Map<String, String> values;
                    // The first flat key for a name creates the plural; later keys for the same
                    // name add their form to its map, and a repeated form keeps the last value.
                    if (plural == null) {
                        values = new HashMap<>();
                        pluralResCollection.put(baseName, new Plural(values));
                    } else {
                        values = plural.getValue();
                    }
                    values.put(pluralType, name);
                } else {
                    // A repeated plain key keeps the last value read.
                    stringResCollection.put(resName, new Text(name));
                }
            } else if (token == JsonToken.BEGIN_OBJECT) {  // plurals
                Plural plural = readPlural(reader);
                if (plural != null) {
                    pluralResCollection.put(resName, plural);
                }
            } else if (token == JsonToken.BEGIN_ARRAY) {  // string array
                StringArray stringArray = readStringArray(reader);
                if (stringArray != null) {
                    stringArrayResCollection.put(resName, stringArray);
                }
            } else {
                // Numbers, booleans and nulls are skipped, not turned into text.
                reader.skipValue();
            }
        }
        reader.endObject();

        // The language code comes from the given locale. The version passed here is replaced
        // afterwards by parse for versioned input.
        return new ResourceInfo(version,
                locale,
                locale.getLanguage(),
                stringResCollection,
                stringArrayResCollection,
                pluralResCollection);
    }

    @Nullable
    private StringArray readStringArray(JsonReader reader) throws IOException {
        reader.beginArray();
        List<String> stringArrays = new ArrayList<>();
        while (reader.hasNext()) {
            stringArrays.add(reader.nextString());
        }
        reader.endArray();

        if (stringArrays.isEmpty()) {
            return null;
        }

        return new StringArray(stringArrays);
    }

    @Nullable
    @Override
    public ResourceInfo parse(@NonNull Reader r, @NonNull Locale forLocale) throws ParseException {
        // try-with-resources closes the JsonReader and, with it, the Reader passed in.
        try (JsonReader reader = new JsonReader(r)) {
            reader.beginObject();
            if (withVersion) {
                ResourceInfo resourceInfo = null;
                int version = 0;
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // Version and resource may come in either order, since the version is applied
                    // only after the whole object is read. A missing version leaves 0.
                    if (TextUtils.equals(name, VERSION_KEY)) {
                        version = reader.nextInt();
                    } else if (TextUtils.equals(name, RESOURCE_KEY)) {
                        resourceInfo = readResourceInfo(reader, forLocale, 0);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                // Without a resource member the result is null.
                if (resourceInfo != null) {
                    resourceInfo.updateVersion(version);
                }
                return resourceInfo;
            } else {
                ResourceInfo resourceInfo = readResourceInfo(reader, forLocale, 0);
                return resourceInfo;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void save(@NonNull Writer writer, @NonNull ResourceInfo resourceInfo) {
        // Output follows parse's versioned layout: strings, then arrays, then plurals, all inside
        // one resource object.
        try (JsonWriter jw = new JsonWriter(writer)) {
            Map<String, Text> stringResCollection = resourceInfo.getStringResCollection();
            Map<String, StringArray> arrayResCollection = resourceInfo.getStringArrayResCollection();
            Map<String, Plural> pluralResCollection = resourceInfo.getPluralResCollection();

            jw.beginObject();
            jw.name(VERSION_KEY);
            jw.value(resourceInfo.getVersion());
            jw.name(RESOURCE_KEY);
            jw.beginObject();
            // 写入普通文本
            if (stringResCollection != null) {
                for (Map.Entry<String, Text> entry : stringResCollection.entrySet()) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Text text = entry.getValue();
                    // A missing text is written as "" so its key survives a round trip.
                    String stringValue = text == null ? null : text.getValue();
                    if (stringValue == null) {
                        stringValue = "";
                    }
                    jw.name(key);
                    jw.value(stringValue);
                }
            }
            // 写入数组
            if (arrayResCollection != null) {
                for (Map.Entry<String, StringArray> entry : arrayResCollection.entrySet()) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    StringArray stringArray = entry.getValue();
                    if (stringArray == null) {
                        continue;
                    }
                    List<String> strings = stringArray.getValue();
                    // Null or empty arrays are left out; readStringArray would drop them anyway.
                    if (strings == null || strings.isEmpty()) {
                        continue;
                    }

                    jw.name(key);
                    jw.beginArray();
                    for (String item : strings) {
                        jw.value(item);
                    }
                    jw.endArray();
                }
            }
            // 写入复数
            if (pluralResCollection != null) {
                for (Map.Entry<String, Plural> entry : pluralResCollection.entrySet()) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Plural plural = entry.getValue();
                    if (plural == null) {
                        continue;
                    }
                    Map<String, String> pluralValue = plural.getValue();
                    if (pluralValue == null || pluralValue.isEmpty()) {
                        continue;
                    }
                    jw.name(key);
                    jw.beginObject();
                    for (Map.Entry<String, String> pluralItemEntry : pluralValue.entrySet()) {
                        if (pluralItemEntry == null) {
                            continue;
                        }
                        key = pluralItemEntry.getKey();
                        String value = pluralItemEntry.getValue();
                        // Forms with an empty name or value are skipped. A plural whose forms are
                        // all skipped is still written as an empty object, which readPlural reads
                        // back as no plural.
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        jw.name(key);
                        jw.value(value);
                    }
                    jw.endObject();
                }
            }
            jw.endObject();
            jw.endObject();

            jw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
