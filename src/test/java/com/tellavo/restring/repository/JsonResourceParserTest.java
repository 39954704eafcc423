/*
 * Checks that JsonResourceParser, built with true, reads a JSON strings file with a version and a
 * resource map into a ResourceInfo for the English locale. Each test parses text in memory through
 * a StringReader and reads values back by key, either as a plain string or as a quantity string.
 */
package com.tellavo.restring.repository;

import static org.junit.Assert.assertEquals;

import com.tellavo.restring.struct.ResourceInfo;

import java.io.StringReader;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downloaded strings file, as FileResourceRepository saves and reads it. */
@RunWith(RobolectricTestRunner.class)
public class JsonResourceParserTest {

    @Test
    public void anEntryWithAnEmptyNameIsSkippedAndTheNextOneRead() throws Exception {
        // An entry under the empty key comes before a real one, so parsing must go on past it, and
        // the version must still be read.
        String file = "{\"version\":3,\"resource\":{\"\":\"unused\",\"share_title\":\"Share\"}}";

        ResourceInfo info = new JsonResourceParser(true).parse(new StringReader(file), Locale.ENGLISH);

        assertEquals(3, info.getVersion());
        assertEquals("Share", info.getString("share_title"));
    }

    @Test
    public void aKeyEndingInAPluralWordStaysAStringUnlessItFollowsASeparator() throws Exception {
        // "phone" ends in the plural word "one" and "one" is that word alone, but neither has a
        // separator before it, so both stay plain strings. "apple_one" splits at the underscore
        // into the key "apple" with the quantity "one".
        String file = "{\"version\":1,\"resource\":{\"phone\":\"Phone\",\"one\":\"One\",\"apple_one\":\"%d apple\"}}";

        ResourceInfo info = new JsonResourceParser(true).parse(new StringReader(file), Locale.ENGLISH);

        assertEquals("Phone", info.getString("phone"));
        assertEquals("One", info.getString("one"));
        // Under the English locale the quantity 1 selects the "one" form, and its text comes back
        // as stored.
        assertEquals("%d apple", info.getQuantityString("apple", 1));
    }
}
