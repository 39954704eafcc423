/*
 * Lays a RecorderSeekBar out at 240x40 and lifts a finger at x = 300, past its right end.
 * getCurProgress must then be clamped to 100. The listener's last value must be the same point as
 * a fraction, 1.0.
 */
package com.tellavo.zao.recorder.beautypanel.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The beauty slider: a drag reports the progress that it draws. */
@RunWith(RobolectricTestRunner.class)
public class RecorderSeekBarTest {

    @Test
    public void aDragPastTheEndReportsTheFullTrack() {
        RecorderSeekBar bar = new RecorderSeekBar(RuntimeEnvironment.getApplication());
        List<Float> heard = new ArrayList<>();
        bar.setSeekBarListener((progress, end) -> heard.add(progress));
        // Measure and layout give the bar a 240 px width for the touch position to map onto.
        bar.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 240, 40);

        // An ACTION_UP alone, with no down before it, is enough for the bar to take the position.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 20, 0);
        bar.onTouchEvent(up);
        up.recycle();

        assertEquals(100, bar.getCurProgress());
        assertEquals(1f, heard.get(heard.size() - 1), 0f);
    }
}
