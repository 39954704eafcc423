/*
 * Adds a 100x40 text sticker to a 400x400 StickerContainerView and feeds touch events straight to
 * the container's onTouchEvent. A drag from (100, 80) to (160, 90) must move the sticker by that
 * distance. A later tap at its top left corner, where the delete mark sits, must remove it. The
 * listener's calls are recorded, so the drag counts as the start of an edit and not as a click.
 */
package com.tellavo.zao.recorder.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text sticker on the picture: dragged, it follows the finger; its delete mark removes it. */
@RunWith(RobolectricTestRunner.class)
public class StickerContainerViewTest {

    @Test
    public void dragMovesTheStickerAndItsDeleteMarkRemovesIt() {
        StickerContainerView container = new StickerContainerView(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        // Only begin, click and delete are recorded; the other callbacks are left empty.
        container.setStickerEditListener(new StickerContainerView.StickerEditListener() {
            public void beginEdit() { heard.add("begin"); }
            public void endEdit() { }
            public void onStickerClick(StickerView view) { heard.add("click"); }
            public void onDeleteSticker(StickerView stickerView) { heard.add("delete"); }
            public void onTouch() { }
            public void editingStickerView(StickerView stickerView) { }
        });
        StickerView sticker = container.addSticker(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888), "hi", 2, 50, 60);
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 400, 400);

        touch(container, MotionEvent.ACTION_DOWN, 100, 80);
        touch(container, MotionEvent.ACTION_MOVE, 140, 80);
        touch(container, MotionEvent.ACTION_MOVE, 160, 90);
        touch(container, MotionEvent.ACTION_UP, 160, 90);
        // The finger moved 60 right and 10 down in all; 110 and 70 are 50 and 60 plus that move.
        assertEquals(110f, sticker.getTranslationX(), 0.01f);
        assertEquals(70f, sticker.getTranslationY(), 0.01f);

        // the mark sits on the sticker's top left corner
        touch(container, MotionEvent.ACTION_DOWN, 110, 70);
        assertEquals(0, container.getChildCount());
        // No click is heard: the drag is reported as begin, and the tap on the mark as delete.
        assertEquals(Arrays.asList("begin", "delete"), heard);
    }

    /**
     * Builds the event with down time, event time and meta state all 0, and recycles it after use.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
