/*
 * Feeds two FrameAdpterBlurFilter instances into the two input slots of a BottomToTopFilter and
 * exposes the result as one group filter. Both feeders are entry points and the BottomToTopFilter
 * is the only exit, with its output going back to the group. setTransferFieldImage gives slot 0
 * the current bitmap and slot 1 the previous one, then calls textureChanged(true); setFrameRate
 * goes only to the BottomToTopFilter.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class BottomToTopGroupFilter extends GroupFilter implements TransferFieldImageInterface {
    public FrameAdpterBlurFilter frameAdaptFilterBefore;
    public FrameAdpterBlurFilter frameAdaptFilterAfter;
    public BottomToTopFilter bottomToTopFilter;
    public BottomToTopGroupFilter(){
        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        bottomToTopFilter = new BottomToTopFilter();

        frameAdaptFilterBefore.addTarget(bottomToTopFilter);
        frameAdaptFilterAfter.addTarget(bottomToTopFilter);

        // The two slot indices must differ, or both feeders would claim the same input of the
        // BottomToTopFilter.
        bottomToTopFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        bottomToTopFilter.registerFilterLocation(frameAdaptFilterAfter, 1);

        // The group itself is the final target, so the terminal filter's output passes on to
        // whatever targets the group has.
        bottomToTopFilter.addTarget(this);

        this.registerInitialFilter(frameAdaptFilterBefore);
        this.registerInitialFilter(frameAdaptFilterAfter);
        this.registerTerminalFilter(bottomToTopFilter);
        bottomToTopFilter.textureChanged(true);
    }

    public void setFrameRate(int frameRate) {
        if (null != bottomToTopFilter) {
            bottomToTopFilter.setFrameRate(frameRate);
        }
    }

    @Override
    public void setTransferFieldImage(Bitmap bitmap, Bitmap lastBitmap) {
        // All three fields are public and mutable, so the update runs only while all of them are
        // non-null.
        if (null != frameAdaptFilterBefore &&
                null != frameAdaptFilterAfter &&
                null != bottomToTopFilter) {

            // The current bitmap fills slot 0 and lastBitmap fills slot 1; textureChanged(true)
            // follows once both are set.
            frameAdaptFilterBefore.setImageInfo(bitmap);
            frameAdaptFilterAfter.setImageInfo(lastBitmap);
            bottomToTopFilter.textureChanged(true);
        }
    }
}
