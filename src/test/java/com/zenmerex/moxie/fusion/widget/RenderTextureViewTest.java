/*
 * Robolectric test of how RenderTextureView sizes its rendering area. Every onRenderSizeChanged
 * call is recorded as a "WxH" string. The test checks the fitted size after a bitmap size is set
 * and again after a new layout, and also checks that the gestureView child's layout params track
 * that size. The other callbacks are left empty because only the render size is under test.
 */
package com.zenmerex.moxie.fusion.widget;

import static org.junit.Assert.assertEquals;

import android.util.Size;
import com.mm.mediasdk.IImageProcess;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The render size is the bitmap size fitted into the view, reported to the callback, and refitted when the view is laid out anew. */
@RunWith(RobolectricTestRunner.class)
public class RenderTextureViewTest {

    @Test
    public void bitmapSizeIsFittedIntoTheViewAndRefittedOnRelayout() {
        RenderTextureView view = new RenderTextureView(RuntimeEnvironment.getApplication());
        // Holds every reported render size in order; the last entry is the current one.
        List<String> renderSizes = new ArrayList<>();
        view.setOperationCallback(new RenderTextureView.OperationCallback() {
            @Override public void onProcessorReady(IImageProcess processor) { }
            @Override public void onProcessorReleased() { }
            @Override public void onRenderSizeChanged(int renderWidth, int renderHeight) {
                renderSizes.add(renderWidth + "x" + renderHeight);
            }
            @Override public void onSourceSizeChanged(int sourceWidth, int sourceHeight) { }
        });
        // The view is laid out before the bitmap size is set, so there is a view size to fit into.
        view.layout(0, 0, 1000, 1000);

        // Worked example: 2000x1000 into a 1000x1000 view scales by min(1000/2000, 1000/1000) =
        // 0.5, which gives 1000x500.
        view.setBitmapSize(new Size(2000, 1000));
        assertEquals("1000x500", renderSizes.get(renderSizes.size() - 1));

        // a narrower layout refits the remembered bitmap size
        view.layout(0, 0, 500, 1000);
        // With a 500-wide view the same 2000x1000 bitmap scales by min(500/2000, 1000/1000) =
        // 0.25, which gives 500x250. No new setBitmapSize call was made.
        assertEquals("500x250", renderSizes.get(renderSizes.size() - 1));
        // the gesture view follows the render size
        assertEquals(500, view.findViewById(com.zenmerex.moxie.R.id.gestureView).getLayoutParams().width);
        assertEquals(250, view.findViewById(com.zenmerex.moxie.R.id.gestureView).getLayoutParams().height);
    }
}
