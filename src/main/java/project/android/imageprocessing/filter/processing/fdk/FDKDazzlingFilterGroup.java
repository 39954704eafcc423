/*
 * Chains a Gaussian blur into the dazzling shader, with the shader feeding the group's targets. On
 * each time stamp the blur size is pulsed, so the image briefly blurs and then snaps sharp again.
 */
package project.android.imageprocessing.filter.processing.fdk;

public class FDKDazzlingFilterGroup extends BaseTimeGroupFilter {

    public final FDKGaussianBlurFilter gaussianBlurFilter;

    public FDKDazzlingFilterGroup() {
        final FDKDazzlingFilter filter = new FDKDazzlingFilter();
        gaussianBlurFilter = new FDKGaussianBlurFilter(1.0f);

        gaussianBlurFilter.addTarget(filter);
        filter.addTarget(this);

        //register for change
        registerFilter(filter);
        registerFilter(gaussianBlurFilter);

        //register effectFilter
        registerEffectInnerFilter(filter);
        registerEffectInnerFilter(gaussianBlurFilter);
        //register first and last filter, notice:make sure the first has no parent
        registerInitialFilter(gaussianBlurFilter);
        registerTerminalFilter(filter);
    }


    @Override
    public void setTimeStamp(long timeStamp) {
        super.setTimeStamp(timeStamp);
        // The remainder is taken in float, so it lies in [0, 0.7). A remainder below 0.2 is scaled
        // by 50, so 0.1 gives blur size 5, and anything from 0.2 up turns the blur off.
        float blurSize = (timeStamp % 0.7f);
        if (blurSize<0.2) {
            gaussianBlurFilter.setBlurSize(blurSize * 50.0f);
        } else {
            gaussianBlurFilter.setBlurSize(0.0f);
        }
    }
}
