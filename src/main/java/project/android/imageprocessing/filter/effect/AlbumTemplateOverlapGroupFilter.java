/*
 * Combines two FrameAdpterBlurFilter instances and an AlbumTemplateOverlapFilter into one group
 * with two entry filters and one exit filter. Each entry filter is bound to a fixed input slot of
 * the overlap filter, whose output is sent back into the group. setTransferFieldImage loads the
 * earlier bitmap into slot 0 and the newer one into slot 1, and setFrameRate only passes its value
 * on.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class AlbumTemplateOverlapGroupFilter extends GroupFilter implements TransferFieldImageInterface {
    public FrameAdpterBlurFilter frameAdaptFilterBefore;
    public FrameAdpterBlurFilter frameAdaptFilterAfter;
    public AlbumTemplateOverlapFilter albumTemplateFilter;

    public AlbumTemplateOverlapGroupFilter() {
        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        albumTemplateFilter = new AlbumTemplateOverlapFilter();

        frameAdaptFilterBefore.addTarget(albumTemplateFilter);
        frameAdaptFilterAfter.addTarget(albumTemplateFilter);

        // Slot 0 is frameAdaptFilterBefore and slot 1 is frameAdaptFilterAfter; the overlap filter
        // tells its two inputs apart by these indices.
        albumTemplateFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        albumTemplateFilter.registerFilterLocation(frameAdaptFilterAfter, 1);

        albumTemplateFilter.addTarget(this);

        this.registerInitialFilter(frameAdaptFilterBefore);
        this.registerInitialFilter(frameAdaptFilterAfter);
        // Both feeder filters are initial filters, so input given to the group reaches each of
        // them, while only the overlap filter is terminal.
        this.registerTerminalFilter(albumTemplateFilter);
        albumTemplateFilter.textureChanged(true);
    }

    public void setFrameRate(int frameRate) {
        if (null != albumTemplateFilter) {
            albumTemplateFilter.setFrameRate(frameRate);
        }
    }

    @Override
    public void setTransferFieldImage(Bitmap bitmap, Bitmap lastBitmap) {
        // A null in any of the three public fields makes the call do nothing, so the inputs are
        // never left half updated.
        if (null != frameAdaptFilterBefore &&
                null != frameAdaptFilterAfter &&
                null != albumTemplateFilter) {

            // The earlier frame (lastBitmap) fills slot 0 and the current frame fills slot 1.
            frameAdaptFilterBefore.setImageInfo(lastBitmap);
            frameAdaptFilterAfter.setImageInfo(bitmap);
            albumTemplateFilter.textureChanged(true);
        }
    }
}
