/*
 * Feeds a normal filter and a mask picture filter into a VHS streak filter and forwards that
 * filter's output to the group itself. The mask either arrives as a Bitmap in the constructor or
 * is set later as mask.png inside the options folder. Both constructors build the same
 * three-filter graph.
 */
package project.android.imageprocessing.filter.processing.fdk;

import android.graphics.Bitmap;

import java.io.File;

import project.android.imageprocessing.model.FilterOptions;

public class FDKVHSStreakFilterGroup extends BaseTimeGroupFilter {
    public FDKImagePictureFilter fdkImagePictureFilter = null;
    public FDKVHSStreakFilterGroup(Bitmap bitmap) {
        super();
        // The picture filter is kept in the fdkImagePictureFilter field so that
        // setFilterOptions can reach it.
        fdkImagePictureFilter = new FDKImagePictureFilter();
        fdkImagePictureFilter.setBlendBitmap(bitmap);
        FDKVHSStreakFilter fdkVHSStreakFilter = new FDKVHSStreakFilter();
        FDKNormalFilter fdkNormalFilter = new FDKNormalFilter();

        // Both sources target the streak filter, which therefore has two inputs.
        fdkNormalFilter.addTarget(fdkVHSStreakFilter);
        fdkImagePictureFilter.addTarget(fdkVHSStreakFilter);
        fdkVHSStreakFilter.addTarget(this);

        // Explicit slots: the normal filter's texture is input 0 and the mask picture is input 1,
        // so swapping these indices swaps which texture the streak filter receives in each slot.
        fdkVHSStreakFilter.registerFilterLocation(fdkNormalFilter,0);
        fdkVHSStreakFilter.registerFilterLocation(fdkImagePictureFilter,1);

        registerEffectInnerFilter(fdkNormalFilter);
        registerEffectInnerFilter(fdkImagePictureFilter);
        registerEffectInnerFilter(fdkVHSStreakFilter);

        // The two initial filters and the one terminal filter mark where the group's graph starts
        // and ends.
        registerInitialFilter(fdkNormalFilter);
        registerInitialFilter(fdkImagePictureFilter);

        registerTerminalFilter(fdkVHSStreakFilter);
    }

    @Override
    public void setFilterOptions(FilterOptions mOptions){
        this.mOptions=mOptions;
        String filePath = mOptions.getFolder() + File.separator + "mask.png";
        // Relies on the field set by the constructors.
        fdkImagePictureFilter.setBlendImagePath(filePath);
    }
    /**
     * No Bitmap here; the picture filter gets its image only from setFilterOptions.
     */
    public FDKVHSStreakFilterGroup() {
        super();
        fdkImagePictureFilter = new FDKImagePictureFilter();
        FDKVHSStreakFilter fdkVHSStreakFilter = new FDKVHSStreakFilter();
        FDKNormalFilter fdkNormalFilter = new FDKNormalFilter();

        fdkNormalFilter.addTarget(fdkVHSStreakFilter);
        fdkImagePictureFilter.addTarget(fdkVHSStreakFilter);
        fdkVHSStreakFilter.addTarget(this);

        fdkVHSStreakFilter.registerFilterLocation(fdkNormalFilter,0);
        fdkVHSStreakFilter.registerFilterLocation(fdkImagePictureFilter,1);

        registerEffectInnerFilter(fdkNormalFilter);
        registerEffectInnerFilter(fdkImagePictureFilter);
        registerEffectInnerFilter(fdkVHSStreakFilter);

        registerInitialFilter(fdkNormalFilter);
        registerInitialFilter(fdkImagePictureFilter);

        registerTerminalFilter(fdkVHSStreakFilter);
    }

}
