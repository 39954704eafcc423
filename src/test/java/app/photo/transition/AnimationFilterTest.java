/*
 * Checks that AnimationFilter's transitions fade the left item's alpha from 1 to 0 over the half
 * second that starts 2.5 s before the right item ends. setupTransitions is called after both items
 * are set, since it reads the right item's end time.
 */
package app.photo.transition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An action video's watermark fades out in the half second that starts 2.5 s before its tail clip ends. */
@RunWith(RobolectricTestRunner.class)
public class AnimationFilterTest {

    @Test
    public void watermarkFadesOutBeforeTheTailClipEnds() {
        AnimationFilter effect = new AnimationFilter();
        AnimItem watermark = new AnimItem();
        AnimItem tail = new AnimItem();
        // With the end at 10000, the fade runs from 7500 to 8000.
        tail.setEndTime(10_000);
        effect.setLeftItem(watermark);
        effect.setRightItem(tail);

        effect.setupTransitions();

        // At 7000 the fade has not started, so the alpha is still full.
        watermark.updateKeyframes(7_000);
        assertEquals(1f, watermark.getEnterAlpha(), 1e-6f);
        watermark.updateKeyframes(7_750);
        // At 7750 the fade is 250 of 500 in, so the alpha is 1 - 0.5 = 0.5.
        assertEquals(0.5f, watermark.getEnterAlpha(), 1e-6f);
        watermark.updateKeyframes(8_000);
        // At 8000 the fade is complete and the alpha has reached 0.
        assertEquals(0f, watermark.getEnterAlpha(), 1e-6f);
    }
}
