/*
 * Groups two FrameAdpterBlurFilter instances in front of an AlbumTemplateVerticalFilter, each
 * bound to one of its two input slots, with the vertical filter as the group's output.
 * setTransferFieldImage sends the current bitmap to slot 0 and the previous bitmap to slot 1,
 * which is the reverse of the field names' before and after order. setFrameRate is passed to the
 * vertical filter.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

public class AlbumTemplateVerticalGroupFilter extends GroupFilter implements TransferFieldImageInterface {
    public FrameAdpterBlurFilter frameAdaptFilterBefore;
    public FrameAdpterBlurFilter frameAdaptFilterAfter;
    public AlbumTemplateVerticalFilter albumTemplateFilter;

    public AlbumTemplateVerticalGroupFilter() {

        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        albumTemplateFilter = new AlbumTemplateVerticalFilter();

        frameAdaptFilterBefore.addTarget(albumTemplateFilter);
        frameAdaptFilterAfter.addTarget(albumTemplateFilter);

        // Index 0 binds frameAdaptFilterBefore and index 1 binds frameAdaptFilterAfter to the
        // vertical filter's inputs.
        albumTemplateFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        albumTemplateFilter.registerFilterLocation(frameAdaptFilterAfter, 1);

        albumTemplateFilter.addTarget(this);

        this.registerInitialFilter(frameAdaptFilterBefore);
        this.registerInitialFilter(frameAdaptFilterAfter);
        // textureChanged(true) is also called once here, before any bitmap has been set.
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
        // If any public field has been set to null, neither bitmap is loaded.
        if (null != frameAdaptFilterBefore &&
                null != frameAdaptFilterAfter &&
                null != albumTemplateFilter) {

            // Here frameAdaptFilterBefore gets the current bitmap and frameAdaptFilterAfter gets
            // lastBitmap, so slot 0 holds the newer frame.
            frameAdaptFilterBefore.setImageInfo(bitmap);
            frameAdaptFilterAfter.setImageInfo(lastBitmap);
            albumTemplateFilter.textureChanged(true);
        }
    }
}
