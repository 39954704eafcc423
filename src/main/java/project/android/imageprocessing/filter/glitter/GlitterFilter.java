/*
 * Builds a glitter effect as a group of filters whose graph is created lazily on the first frame
 * that reports a size. The input feeds a normal pass, which fans out to an expanded copy and a
 * halo blur at quarter size; their highlights are extracted, then split into a halo branch and a
 * star branch that are mixed back down and finally blended with the untouched image. The init flag
 * guards the one-time build, and every frame is then handed to the parent group to run.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.filter.processing.fdk.BaseTimeGroupFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class GlitterFilter extends BaseTimeGroupFilter
{

    public int renderWidth;
    public int renderHeight;
    public boolean init = false;

    public NormalFilter normalFilter;
    public HaloBlurFilter gaussianBlurFilter;

    //创建光点
    public ExpandFilter expandFilter;
    public ExtractHighLightFilter highLightFilter;
    public IsoHeightBlurFilter isoHeightBlurFilter;
    public StarFilter starFilter;
    public BlurStarFilter blurStar;
    public MixDownStarFilter mixStar;

    //混合光点
    public MixGlitterFilter mixGlitterFilter;


    /**
     * Quarter sizes use integer division, so a 1280x720 source gives 320x180 branches and odd
     * sizes round down, for example 1282 wide gives 320.
     */
    private void initGlitterFilter(int width, int height)
    {
        this.renderWidth = width;
        this.renderHeight = height;

        normalFilter = new NormalFilter();
        expandFilter = new ExpandFilter(this.renderWidth/4, this.renderHeight/4);
        gaussianBlurFilter = new HaloBlurFilter(this.renderWidth/4, this.renderHeight/4);
        gaussianBlurFilter.setRenderSize(this.renderWidth/4, this.renderHeight/4);
        highLightFilter = new ExtractHighLightFilter();
        isoHeightBlurFilter = new IsoHeightBlurFilter(this.renderWidth/4, this.renderHeight/4);
        isoHeightBlurFilter.setRenderSize(this.renderWidth/4, this.renderHeight/4);
        starFilter = new StarFilter(this.renderWidth/4, this.renderHeight/4);
        blurStar = new BlurStarFilter(this.renderWidth/4, this.renderHeight/4);
        mixStar = new MixDownStarFilter();
        mixStar.setMixCoeff(0.80f,0.60f,1.40f);

        mixGlitterFilter = new MixGlitterFilter();
        mixGlitterFilter.setColor(1.0f, 1.0f, 1.0f);
        mixGlitterFilter.setTone(1.0f, 1.0f, 1.0f);
        mixGlitterFilter.setFx(0.0f, 0.0f, 0.0f);


        //原图技能辐射为新的表面
        normalFilter.addTarget(expandFilter);
        normalFilter.addTarget(gaussianBlurFilter);
        //新的表面做高光提取
        expandFilter.addTarget(highLightFilter);
        gaussianBlurFilter.addTarget(highLightFilter);
        // The expanded image is registered at position 0 and the blurred one at position 1 of the
        // highlight pass.
        highLightFilter.registerFilterLocation(expandFilter,0);
        highLightFilter.registerFilterLocation(gaussianBlurFilter,1);

        //高光提取 进行光晕和星星效果渲染
        highLightFilter.addTarget(isoHeightBlurFilter);
        highLightFilter.addTarget(starFilter);
        //高光提取之后分两路 一路进行星星效果 一路进行光晕效果

        starFilter.addTarget(blurStar);

        isoHeightBlurFilter.addTarget(mixStar);
        // The star output goes both to its blurred version and straight into the mix, so mixStar
        // receives the sharp stars, the soft stars and the halo.
        starFilter.addTarget(mixStar);
        blurStar.addTarget(mixStar);
        mixStar.registerFilterLocation(isoHeightBlurFilter);
        mixStar.registerFilterLocation(starFilter);
        mixStar.registerFilterLocation(blurStar);

        normalFilter.addTarget(mixGlitterFilter);
        mixStar.addTarget(mixGlitterFilter);//将扩散后的技能星星效果 与原来的图片进行混合
        mixGlitterFilter.registerFilterLocation(normalFilter);
        mixGlitterFilter.registerFilterLocation(mixStar);
        mixGlitterFilter.addTarget(this);
        this.registerInitialFilter(normalFilter);

        this.registerFilter(expandFilter);
        this.registerFilter(gaussianBlurFilter);
        this.registerFilter(highLightFilter);
        this.registerFilter(isoHeightBlurFilter);
        this.registerFilter(starFilter);
        this.registerFilter(blurStar);
        this.registerFilter(mixStar);

        this.registerTerminalFilter(mixGlitterFilter);
    }

    @Override
	
	public void newTextureReady(int texture, GLTextureOutputRenderer source,
			boolean newData) 
	{
		if(!init) 
		{
			if(null != source) 
			{
				int width = source.getWidth();
				int height = source.getHeight();
				// A null source or a zero width or height skips the build and leaves init false,
				// so the next frame tries again; the texture is still passed on below either way.
				if(width != 0 && height != 0) 
				{
					initGlitterFilter(width, height);
					init = true;
				}
			}
		}
		
		super.newTextureReady(texture, source, newData);
	}

}
