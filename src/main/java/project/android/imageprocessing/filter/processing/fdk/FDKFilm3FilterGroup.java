/*
 * Mixes the film shader's output with an image texture through a soft-light blend, which is the
 * group's last stage. Two branches feed the blend, the image filter and the film draw filter, and
 * both are registered as initial filters with the blend as the terminal one. The image comes from
 * the bitmap passed to the first constructor. It can also come from mask.png in the options folder
 * once setFilterOptions runs. The two constructors build the same graph and differ only in that
 * bitmap.
 */
package project.android.imageprocessing.filter.processing.fdk;

import android.graphics.Bitmap;

import java.io.File;

import project.android.imageprocessing.model.FilterOptions;

public class FDKFilm3FilterGroup extends BaseTimeGroupFilter{

	public FDKImagePictureFilter fdkImageFilter = null;
	public FDKFilm3FilterGroup(Bitmap bitmaps) {
		fdkImageFilter = new FDKImagePictureFilter();
		fdkImageFilter.setBlendBitmap(bitmaps);

		FDKSoftLightBlendFilter softLightBlendFilter = new FDKSoftLightBlendFilter();
		FDKFilm3Filter drawFilter = new FDKFilm3Filter();
		drawFilter.addTarget(softLightBlendFilter);
		fdkImageFilter.addTarget(softLightBlendFilter);

		softLightBlendFilter.addTarget(this);
		// Both constructors register the draw filter before the image filter with the blend.
		softLightBlendFilter.registerFilterLocation(drawFilter);
		softLightBlendFilter.registerFilterLocation(fdkImageFilter);

		//register effectFilter
		registerEffectInnerFilter(fdkImageFilter);
		registerEffectInnerFilter(softLightBlendFilter);
		registerEffectInnerFilter(drawFilter);

		registerFilter(fdkImageFilter);
		registerFilter(softLightBlendFilter);
		registerFilter(drawFilter);
		
		registerInitialFilter(fdkImageFilter);
		registerInitialFilter(drawFilter);
		registerTerminalFilter(softLightBlendFilter);
	}

	/**
	 * Same graph as the bitmap constructor, but the image filter gets no bitmap here; its image
	 * can be supplied later through setFilterOptions.
	 */
	public FDKFilm3FilterGroup(){
		fdkImageFilter = new FDKImagePictureFilter();

		FDKSoftLightBlendFilter softLightBlendFilter = new FDKSoftLightBlendFilter();
		FDKFilm3Filter drawFilter = new FDKFilm3Filter();
		drawFilter.addTarget(softLightBlendFilter);
		fdkImageFilter.addTarget(softLightBlendFilter);

		softLightBlendFilter.addTarget(this);
		softLightBlendFilter.registerFilterLocation(drawFilter);
		softLightBlendFilter.registerFilterLocation(fdkImageFilter);

		//register effectFilter
		registerEffectInnerFilter(fdkImageFilter);
		registerEffectInnerFilter(softLightBlendFilter);
		registerEffectInnerFilter(drawFilter);

		registerFilter(fdkImageFilter);
		registerFilter(softLightBlendFilter);
		registerFilter(drawFilter);

		registerInitialFilter(fdkImageFilter);
		registerInitialFilter(drawFilter);
		registerTerminalFilter(softLightBlendFilter);
	}

	@Override
	public void setFilterOptions(FilterOptions options){
		mOptions = options;
		// Joins the options folder and mask.png with the platform separator, so a folder named
		// film3 gives film3/mask.png. The path goes to the image filter whichever constructor was
		// used.
		String path = options.getFolder() + File.separator + "mask.png";
		fdkImageFilter.setBlendImagePath(path);
	}

}
