/*
 * Builds a fixed four-filter graph that overlays a mask picture on the incoming frame and then
 * runs the result through a translation filter before passing it to the group's own targets. The
 * picture filter and a normal filter are the two entry points feeding the overlay blend, and the
 * translation filter is the only exit. The mask comes either from a Bitmap given to the
 * constructor or from mask.png in the folder named by the filter options.
 */
package project.android.imageprocessing.filter.processing.fdk;

import android.graphics.Bitmap;

import java.io.File;

import project.android.imageprocessing.model.FilterOptions;

public class FDKTranslationFilterGroup extends BaseTimeGroupFilter {
    /**
     * Kept as a field, unlike the other three filters, because setFilterOptions must reach it
     * after construction.
     */
    public FDKImagePictureFilter fdkImagePictureFilter = null;
    public FDKTranslationFilterGroup(Bitmap bitmap) {
        super();
        fdkImagePictureFilter = new FDKImagePictureFilter();
        fdkImagePictureFilter.setBlendBitmap(bitmap);
        FDKOverlayBlendFilter fdkOverlayBlendFilter = new FDKOverlayBlendFilter();
        FDKTranslationFilter fdkTranslationFilter = new FDKTranslationFilter();
        FDKNormalFilter fdkNormalFilter = new FDKNormalFilter();

        fdkImagePictureFilter.addTarget(fdkOverlayBlendFilter);
        fdkOverlayBlendFilter.addTarget(fdkTranslationFilter);
        fdkNormalFilter.addTarget(fdkOverlayBlendFilter);
        fdkTranslationFilter.addTarget(this);

        // No index is given here; the picture filter is registered before the normal filter.
        fdkOverlayBlendFilter.registerFilterLocation(fdkImagePictureFilter);
        fdkOverlayBlendFilter.registerFilterLocation(fdkNormalFilter);

        registerFilter(fdkImagePictureFilter);
        registerFilter(fdkOverlayBlendFilter);
        registerFilter(fdkTranslationFilter);
        registerFilter(fdkNormalFilter);

        registerEffectInnerFilter(fdkImagePictureFilter);
        registerEffectInnerFilter(fdkOverlayBlendFilter);
        registerEffectInnerFilter(fdkTranslationFilter);
        registerEffectInnerFilter(fdkNormalFilter);

        registerInitialFilter(fdkImagePictureFilter);
        registerInitialFilter(fdkNormalFilter);

        registerTerminalFilter(fdkTranslationFilter);
    }

    @Override
    public void setFilterOptions(FilterOptions mOptions){
        this.mOptions=mOptions;
        // With a folder of effects/glitch, the mask path becomes effects/glitch/mask.png, joined
        // with the platform separator.
        String filePath = mOptions.getFolder() + File.separator + "mask.png";
        fdkImagePictureFilter.setBlendImagePath(filePath);
    }


    /**
     * Same graph with no Bitmap, so the picture filter has no blend image until setFilterOptions
     * supplies the mask path.
     */
    public FDKTranslationFilterGroup() {
        super();
        fdkImagePictureFilter = new FDKImagePictureFilter();
        FDKOverlayBlendFilter fdkOverlayBlendFilter = new FDKOverlayBlendFilter();
        FDKTranslationFilter fdkTranslationFilter = new FDKTranslationFilter();
        FDKNormalFilter fdkNormalFilter = new FDKNormalFilter();

        fdkImagePictureFilter.addTarget(fdkOverlayBlendFilter);
        fdkOverlayBlendFilter.addTarget(fdkTranslationFilter);
        fdkNormalFilter.addTarget(fdkOverlayBlendFilter);
        fdkTranslationFilter.addTarget(this);

        fdkOverlayBlendFilter.registerFilterLocation(fdkImagePictureFilter);
        fdkOverlayBlendFilter.registerFilterLocation(fdkNormalFilter);

        registerFilter(fdkImagePictureFilter);
        registerFilter(fdkOverlayBlendFilter);
        registerFilter(fdkTranslationFilter);
        registerFilter(fdkNormalFilter);

        registerEffectInnerFilter(fdkImagePictureFilter);
        registerEffectInnerFilter(fdkOverlayBlendFilter);
        registerEffectInnerFilter(fdkTranslationFilter);
        registerEffectInnerFilter(fdkNormalFilter);

        registerInitialFilter(fdkImagePictureFilter);
        registerInitialFilter(fdkNormalFilter);

        registerTerminalFilter(fdkTranslationFilter);
    }
}
