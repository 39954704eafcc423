/*
 * Reads string, string-array and plurals elements from XML into a ResourceInfo, and writes a
 * ResourceInfo back out as XML. parse walks the document with a pull parser. It takes the version
 * from the root tag and hands each named element to readText, parseToStringArray or parseToPlural,
 * which normally return with the parser on that element's end tag so the main loop's next()
 * resumes after it. Errors are printed and end parsing early, and the caller gets whatever was
 * read before the failure. save writes strings first, then arrays, then plurals, each in its map's
 * iteration order.
 */
package com.tellavo.restring.repository;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellavo.restring.struct.Plural;
import com.tellavo.restring.struct.ResourceInfo;
import com.tellavo.restring.struct.StringArray;
import com.tellavo.restring.struct.Text;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析xml格式的字符串资源
 */
public class XMLResourceParser implements ResourceParser {
    public static final String RESOURCE_NAME_ATTR = "name";
    public static final String VERSION_ATTR = "version";

    /**
     * Root element name. Only this tag's version attribute is read, and save writes this tag
     * without one.
     */
    public static final String TYPE_RESOURCE_TAG = "resource";
    public static final String TYPE_STRING_TAG = "string";
    public static final String TYPE_STRING_ARRAY_TAG = "string-array";
    public static final String TYPE_PLURAL_TAG = "plurals";
    public static final String TYPE_ITEM_TAG = "item";

    @Override
    public ResourceInfo parse(final @NonNull Reader reader, final @NonNull Locale locale)
            throws ParseException {
        // Stays 0 unless a resource tag with a numeric version attribute is seen. Each later
        // resource tag overrides the value.
        int version = 0;
        // Linked maps keep resources in document order. A repeated name replaces the value but
        // keeps its first position.
        Map<String, Text> stringByResName = new LinkedHashMap<String, Text>();
        Map<String, StringArray> stringArrayByResName = new LinkedHashMap<String, StringArray>();
        Map<String, Plural> pluralByResName = new LinkedHashMap<String, Plural>();

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            // One event is handled per pass. Only START_TAG events do work; all other events just
            // advance the parser.
            int state = parser.getEventType();
            while (state != XmlPullParser.END_DOCUMENT) {

                try {
                    if (XmlPullParser.START_TAG == state) {
                        final String currentTag = parser.getName();
                        if (TextUtils.equals(currentTag, TYPE_RESOURCE_TAG)) {
                            // get the current version
                            final String versionAttr = parser.getAttributeValue(null, VERSION_ATTR);
                            try {
                                // Integer.valueOf throws NumberFormatException for a null or
                                // non-numeric attribute. For example, version="3" gives 3, while
                                // "v3" or a missing attribute falls back to 0.
                                version = Integer.valueOf(versionAttr);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                version = 0; // default value
                            }
                        } else {
                            // name of the resource
                            final String resNameAttr
                                    = parser.getAttributeValue(null, RESOURCE_NAME_ATTR);
                            // tags without a resource name are skipped
                            if (currentTag != null
                                    && !TextUtils.isEmpty(resNameAttr)) {

                                // extract the value with the resource name as key
                                switch (currentTag) {
                                    case TYPE_STRING_TAG:
                                        // readText moves the parser to the closing string tag, so
                                        // the following next() continues after this element.
                                        final String value = readText(parser);
                                        final Text stringValue = value != null ? new Text(value) : null;
                                        if (stringValue != null) {
                                            stringByResName.put(resNameAttr, stringValue);
                                        }
                                        break;

                                    // An array with no item children comes back null and is not
                                    // stored.
                                    case TYPE_STRING_ARRAY_TAG:
                                        final StringArray arrayValue = parseToStringArray(parser);
                                        if (arrayValue != null) {
                                            stringArrayByResName.put(resNameAttr, arrayValue);
                                        }
                                        break;

                                    // A plural is stored only if at least one item carries an
                                    // attribute; the first attribute's value becomes the quantity
                                    // key.
                                    case TYPE_PLURAL_TAG:
                                        final Plural pluralValue = parseToPlural(parser);
                                        if (pluralValue != null) {
                                            pluralByResName.put(resNameAttr, pluralValue);
                                        }
                                        break;

                                    // Other tags are passed over, and the next() below moves into
                                    // their children, so named string elements nested at any depth
                                    // are still collected.
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    state = parser.next();
                } catch (Exception e) {
                    // Any exception while handling an element stops the whole loop. Later elements
                    // are not read, and the maps keep what was collected so far.
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            // Only parser creation, setInput or the first getEventType can land here, so all maps
            // are still empty.
            e.printStackTrace();
        } finally {
            try {
                // The reader is closed whether or not parsing succeeded, so callers cannot reuse
                // it afterwards.
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A ResourceInfo is returned even after a failure, with the language code taken from the
        // locale, for example "fr" for Locale.FRANCE.
        final String languageCode = locale.getLanguage();
        return new ResourceInfo(
                version,
                locale,
                languageCode,
                stringByResName,
                stringArrayByResName,
                pluralByResName
        );
    }

    @Override
    public void save(@NonNull Writer out, final @NonNull ResourceInfo resourceInfo) {
        try {
            // Closing this BufferedWriter at the end also closes out, so the caller's writer
            // cannot be written to after save.
            BufferedWriter writer = new BufferedWriter(out);
            // The root tag carries no version attribute, so parsing this output yields version 0.
            writer.write("<" + TYPE_RESOURCE_TAG + ">\n");

            Map<String, Text> stringResCollection = resourceInfo.getStringResCollection();
            for (String key : stringResCollection.keySet()) {
                final Text value = stringResCollection.get(key);
                // Example: key "title" with value "Hi" produces a string element with name="title"
                // and text Hi on one line.
                writer.write(
                        String.format(
                                "<" + TYPE_STRING_TAG + " " + RESOURCE_NAME_ATTR + "=\"%1$s\">%2$s</" + TYPE_STRING_TAG + ">\n",
                                key,
                                value == null ? null : value.getValue()
                        )
                );
            }

            Map<String, StringArray> stringArrayResCollection = resourceInfo.getStringArrayResCollection();
            for (String key : stringArrayResCollection.keySet()) {
                final StringArray value = stringArrayResCollection.get(key);
                writer.write(
                        String.format(
                                "<" + TYPE_STRING_ARRAY_TAG + " " + RESOURCE_NAME_ATTR + "=\"%1$s\">\n",
                                key
                        )
                );
                // Writes one item line per list element, in list order.
                for (String iValue : value.getValue()) {
                    writer.write(String.format("<" + TYPE_ITEM_TAG + ">%1$s</" + TYPE_ITEM_TAG + ">\n", iValue));
                }
                writer.write("</" + TYPE_STRING_ARRAY_TAG + ">\n");
            }

            Map<String, Plural> pluralResCollection = resourceInfo.getPluralResCollection();
            for (String key : pluralResCollection.keySet()) {
                final Plural value = pluralResCollection.get(key);
                writer.write(
                        String.format(
                                "<" + TYPE_PLURAL_TAG + " " + RESOURCE_NAME_ATTR + "=\"%1$s\">\n",
                                key
                        )
                );
                // Quantities come out in the Plural map's own order. parseToPlural builds a
                // HashMap, so after a parse the order follows hashing, not the source file.
                Map<String, String> plurals = value.getValue();
                for (String pluralKey : plurals.keySet()) {
                    writer.write(
                            String.format(
                                    "<" + TYPE_ITEM_TAG + " quantity=\"%1$s\">%2$s</" + TYPE_ITEM_TAG + ">\n",
                                    pluralKey,
                                    plurals.get(pluralKey)
                            )
                    );
                }
                writer.write("</" + TYPE_PLURAL_TAG + ">\n");
            }

            writer.write("</" + TYPE_RESOURCE_TAG + ">");

            writer.flush();
            writer.close();
        } catch (IOException e) {
            // The error is only printed, so a failed save gives the caller no signal.
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the element the parser is on, including the text inside nested markup
     * such as {@code <b>} or {@code <xliff:g>}, whose tags are dropped as in getString. The parser
     * is left on the element's end tag.
     */
    private String readText(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
        // This is the depth of the element's start tag. Its own end tag reports the same depth,
        // while end tags of nested markup are deeper and do not stop the loop.
        final int depth = parser.getDepth();
        final StringBuilder text = new StringBuilder();
        // Example: a string holding "Hi ", a b element with "you", then "!" appends all three text
        // events and stops at the string's end tag, giving "Hi you!". An empty element gives "".
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }

    @Nullable
    private StringArray parseToStringArray(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
        // Returns null unless the parser is on a string-array start tag; parse only calls it
        // there.
        if (false == TextUtils.equals(parser.getName(), TYPE_STRING_ARRAY_TAG)) {
            return null;
        }
        List<String> tempList = new ArrayList<>();
        int event = parser.next();
        String name = null;
        StringArray stringArray;

        while (true) {
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            name = parser.getName();
            if (event == XmlPullParser.END_TAG) {
                if (TextUtils.equals(name, TYPE_STRING_ARRAY_TAG)) {
                    break;
                } else if (TextUtils.equals(name, TYPE_ITEM_TAG)) {
                    event = parser.next();
                    continue;
                }
            }

            if (event == XmlPullParser.START_TAG) {
                if (TextUtils.equals(name, TYPE_ITEM_TAG) == false) {
                    // Unknown children are skipped with nextTag, which moves to the next start or
                    // end tag and throws if non-whitespace text comes first. That exception
                    // reaches parse and ends parsing.
                    event = parser.nextTag();
                    continue;
                } else {
                    // readText leaves the parser on the item's end tag, which the next() below
                    // steps past.
                    String item = readText(parser);
                    // Empty items are kept, so an empty item element adds "".
                    tempList.add(item);
                }
            }
            event = parser.next();
        }
        // An array with no items becomes null, which parse does not store. The list is copied into
        // a new ArrayList for the StringArray.
        if (!tempList.isEmpty()) {
            stringArray = new StringArray(new ArrayList<>(tempList));
        } else {
            stringArray = null;
        }
        return stringArray;
    }

    @Nullable
    private Plural parseToPlural(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
        if (false == TextUtils.equals(parser.getName(), TYPE_PLURAL_TAG)) {
            return null;
        }
        // Keyed by quantity, so a repeated quantity replaces the earlier text.
        Map<String, String> tempSet = new HashMap<>();
        int event = parser.next();
        String name = null;
        Plural plural;

        while (true) {
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            name = parser.getName();
            if (event == XmlPullParser.END_TAG) {
                if (TextUtils.equals(name, TYPE_PLURAL_TAG)) {
                    break;
                } else if (TextUtils.equals(name, TYPE_ITEM_TAG)) {
                    event = parser.next();
                    continue;
                }
            }

            if (event == XmlPullParser.START_TAG) {
                if (TextUtils.equals(name, TYPE_ITEM_TAG) == false) {
                    event = parser.nextTag();
                    continue;
                } else if (parser.getAttributeCount() > 0) {
                    String attributeName = parser.getAttributeValue(0);
                    String attributeValue = readText(parser);
                    if (attributeName != null) {
                        tempSet.put(attributeName, attributeValue);
                    }
                }
            }
            event = parser.next();
        }
        // A plurals element with no usable items becomes null and is not stored.
        if (!tempSet.isEmpty()) {
            plural = new Plural(tempSet);
        } else {
            plural = null;
        }
        return plural;
    }
}
