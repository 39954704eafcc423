/*
 * Checks how a feed card parsed from JSON by Gson becomes the target a try-on starts from. The
 * card helper builds one base card and appends extra fields to it, so each test changes only the
 * keys it cares about.
 */
package com.zenmerex.moxie.home.bean;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenmerex.moxie.fusion.bean.ClipTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fusion.clip.Statistics;

/** A feed card turned into the target a try-on starts from: server clips keep their ids, local ones only the local id. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * The extra text is spliced in before the closing brace, so it must start with a comma, as in
     * ",\"isLocalClip\":true". An empty string gives the base card.
     */
    private static Card card(String extra) {
        return new Gson().fromJson("{\"content_id\":\"c1\",\"clip_source\":\"beautify\",\"type\":2,"
                + "\"ref_id\":\"r1\",\"res_id\":\"d1\",\"preview_img_w\":300,\"preview_img_h\":450" + extra + "}", Card.class);
    }

    @Test
    public void serverClipWithoutStatusCountsAsPublished() {
        ClipTarget target = card("").convertToTarget(Statistics.PageSource.MAIN);
        // The MAIN page source reaches the target as the string "main".
        assertEquals("main", target.getTargetFrom());
        assertEquals("c1", target.getClipId());
        assertNull(target.getLocalClipId());
        // a dress card is identified by its resource id
        assertEquals("d1", target.getGuid());
        assertTrue(target.isPublishedClip());
    }

    @Test
    public void localClipIsNeverPublished() {
        Card local = card(",\"isLocalClip\":true,\"status\":1");
        // A local clip reports status 0 even though its JSON carries 1.
        assertEquals(0, local.getClipStatus());
        ClipTarget target = local.convertToTarget(Statistics.PageSource.LOCAL);
        assertNull(target.getClipId());
        assertEquals("c1", target.getLocalClipId());
        assertTrue(target.isLocalClip());
        assertFalse(target.isPublishedClip());
    }
}
