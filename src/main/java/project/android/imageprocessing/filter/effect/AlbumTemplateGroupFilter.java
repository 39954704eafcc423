/*
 * Wires two FrameAdpterBlurFilter instances into the two input slots of an AlbumTemplateFilter and
 * routes that filter's output back into this group, so the group acts as a single two-input
 * filter. setTransferFieldImage puts the previous bitmap on slot 0 and the current bitmap on slot
 * 1, then calls textureChanged(true) on the template filter. setFrameRate is forwarded to the
 * template filter.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class AlbumTemplateGroupFilter extends GroupFilter implements TransferFieldImageInterface {
    public FrameAdpterBlurFilter frameAdaptFilterBefore;
    public FrameAdpterBlurFilter frameAdaptFilterAfter;
    public AlbumTemplateFilter albumTemplateFilter;

    public AlbumTemplateGroupFilter() {
        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        albumTemplateFilter = new AlbumTemplateFilter();

        frameAdaptFilterBefore.addTarget(albumTemplateFilter);
        frameAdaptFilterAfter.addTarget(albumTemplateFilter);

        // The location index sets which input slot each upstream filter fills:
        // frameAdaptFilterBefore feeds slot 0 and frameAdaptFilterAfter feeds slot 1.
        albumTemplateFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        albumTemplateFilter.registerFilterLocation(frameAdaptFilterAfter, 1);

        // Adding the group as a target carries the terminal filter's output out through this
        // group's own targets.
        albumTemplateFilter.addTarget(this);

        this.registerInitialFilter(frameAdaptFilterBefore);
        this.registerInitialFilter(frameAdaptFilterAfter);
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
        // The fields are public and can be reassigned, so if any one is null the whole update is
        // skipped instead of loading only one input.
        if (null != frameAdaptFilterBefore &&
                null != frameAdaptFilterAfter &&
                null != albumTemplateFilter) {

            // lastBitmap goes to slot 0 and bitmap to slot 1; swapping these lines swaps which
            // frame each template input receives.
            frameAdaptFilterBefore.setImageInfo(lastBitmap);
            frameAdaptFilterAfter.setImageInfo(bitmap);
            albumTemplateFilter.textureChanged(true);
        }
    }
}
