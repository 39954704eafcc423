/*
 * Checks that XMLResourceParser reads the string elements of an XML resource file into a
 * ResourceInfo, each keyed by its name attribute.
 */
package com.tellavo.restring.repository;

import static org.junit.Assert.assertEquals;

import com.tellavo.restring.struct.ResourceInfo;

import java.io.StringReader;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A strings file in XML, as XMLResourceParser saves and reads it. */
@RunWith(RobolectricTestRunner.class)
public class XMLResourceParserTest {

    @Test
    public void aStringWithMarkupIsReadAndSoIsTheNextOne() throws Exception {
        // The first string holds a nested b element. Its text is expected with the tag dropped,
        // and the string element after it must still be read.
        String file = "<resource><string name=\"welcome\">Hello <b>world</b></string>"
                + "<string name=\"share_title\">Share</string></resource>";

        ResourceInfo info = new XMLResourceParser().parse(new StringReader(file), Locale.ENGLISH);

        assertEquals("Hello world", info.getString("welcome"));
        assertEquals("Share", info.getString("share_title"));
    }
}
