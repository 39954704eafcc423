/*
 * Runs the frame through a lookup-table colour filter and then the hyper-zoom draw filter, whose
 * output feeds the group's own targets. The lookup table comes from the bitmap passed to the
 * constructor, or from mask.png in the options folder once setFilterOptions is called.
 */
package project.android.imageprocessing.filter.processing.fdk;

import android.graphics.Bitmap;

import java.io.File;

import project.android.imageprocessing.model.FilterOptions;

public class FDKHyperZoom4FilterGroup extends BaseTimeGroupFilter {

	public FDKSELookupFilter fdkseLookupFilter = null;

	public FDKHyperZoom4FilterGroup(Bitmap bitmap) {
		fdkseLookupFilter = new FDKSELookupFilter();
		fdkseLookupFilter.setLookupBitmap(bitmap);

		FDKHyperZoom4Filter drawFilter = new FDKHyperZoom4Filter();

		fdkseLookupFilter.addTarget(drawFilter);

		drawFilter.addTarget(this);

		//register effectFilter
		registerFilter(fdkseLookupFilter);
		registerFilter(drawFilter);

		registerEffectInnerFilter(fdkseLookupFilter);
		registerEffectInnerFilter(drawFilter);

		//register first and last filter, notice:make sure the first has no parent
		registerInitialFilter(fdkseLookupFilter);
		registerTerminalFilter(drawFilter);

	}

	/**
	 * Builds the same two-stage chain without a lookup bitmap, leaving the table to be set through
	 * setFilterOptions.
	 */
	public FDKHyperZoom4FilterGroup() {
		fdkseLookupFilter = new FDKSELookupFilter();
		FDKHyperZoom4Filter drawFilter = new FDKHyperZoom4Filter();

		fdkseLookupFilter.addTarget(drawFilter);

		drawFilter.addTarget(this);

		//register effectFilter
		registerFilter(fdkseLookupFilter);
		registerFilter(drawFilter);

		registerEffectInnerFilter(fdkseLookupFilter);
		registerEffectInnerFilter(drawFilter);

		//register first and last filter, notice:make sure the first has no parent
		registerInitialFilter(fdkseLookupFilter);
		registerTerminalFilter(drawFilter);

	}

	@Override
	public void setFilterOptions(FilterOptions options){
		mOptions = options;
		// The options folder joined with mask.png (a folder named zoom4 gives zoom4/mask.png)
		// becomes the lookup filter's table path.
		String path = options.getFolder() + File.separator + "mask.png";
		fdkseLookupFilter.setLookUpPath(path);
	}

}
