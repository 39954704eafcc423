/*
 * Produces a wide glow by blurring at four scales and merging them. The first halo blur runs at
 * the given size and feeds a half-size blur, which feeds a quarter-size blur, while the
 * eighth-size blur is fed straight from the first; all four outputs go to the merge pass, whose
 * result returns to this group.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.GroupFilter;

public class IsoHeightBlurFilter extends GroupFilter
{
	public int renderWidth;
	public int renderHeight;

	public HaloBlurFilter layerFilter1;
	public HaloBlurFilter layerFilter2;
	public HaloBlurFilter layerFilter3;
	public HaloBlurFilter layerFilter4;
	public MergeHaloFilter mergeHaloFilter;

	public IsoHeightBlurFilter(int width, int height)
	{
		this.renderHeight = height;
		this.renderWidth = width;

		setFloatTexture(true);

		layerFilter1 = new HaloBlurFilter(renderWidth,renderHeight);
		layerFilter2 = new HaloBlurFilter(renderWidth/2,renderHeight/2);
		layerFilter3 = new HaloBlurFilter(renderWidth/4,renderHeight/4);
		// Sizes use integer division: at 320x180 the layers are 320x180, 160x90, 80x45 and 40x22.
		layerFilter4 = new HaloBlurFilter(renderWidth/8,renderHeight/8);

		mergeHaloFilter = new MergeHaloFilter();
		// The four weights add up to 0.85, with the last one zero; the merge pass's inputs are
		// registered below in layer order.
		mergeHaloFilter.setCoeff(0.30f,0.30f,0.25f,0.0f);

		layerFilter1.addTarget(layerFilter2);
		layerFilter2.addTarget(layerFilter3);

		layerFilter1.addTarget(layerFilter4);

		layerFilter1.addTarget(mergeHaloFilter);
		layerFilter2.addTarget(mergeHaloFilter);
		layerFilter3.addTarget(mergeHaloFilter);
		layerFilter4.addTarget(mergeHaloFilter);
		mergeHaloFilter.registerFilterLocation(layerFilter1);
		mergeHaloFilter.registerFilterLocation(layerFilter2);
		mergeHaloFilter.registerFilterLocation(layerFilter3);
		mergeHaloFilter.registerFilterLocation(layerFilter4);
		mergeHaloFilter.addTarget(this);

		registerInitialFilter(layerFilter1);

		registerFilter(layerFilter2);
		registerFilter(layerFilter3);
		registerFilter(layerFilter4);
		registerTerminalFilter(mergeHaloFilter);
	}

    private void test() {
        layerFilter1.addTarget(layerFilter2);
        layerFilter2.addTarget(layerFilter3);
        layerFilter3.addTarget(layerFilter4);
        layerFilter4.addTarget(this);

        this.registerInitialFilter(layerFilter1);
        this.registerFilter(layerFilter2);
        this.registerFilter(layerFilter3);
        this.registerTerminalFilter(layerFilter4);
    }
}
