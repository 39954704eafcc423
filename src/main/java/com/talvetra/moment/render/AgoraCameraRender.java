/*
 * Camera renderer variant that sends NV21 frames to an offscreen framebuffer instead of the
 * screen. The graph runs from the tail to srcFramebuf, then to the crop filter, then to the codec
 * endpoint. No screen endpoint is built, so snapPicture returns null. getFrameBufferTextureId
 * exposes the texture of the source framebuffer.
 */
package com.talvetra.moment.render;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.talvetra.moment.gpufilter.GLCutImageFilter;
import com.talvetra.moment.gpufilter.GLOnFrameBufferEndpoint;

import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.NV21PreviewInput;

public class AgoraCameraRender extends CameraInputRender {

    public GLOnFrameBufferEndpoint srcFramebuf;

    public AgoraCameraRender(MRCoreParameters mrCoreParameters) {
        super(mrCoreParameters);
    }

    @Override
    public void initInternalFilter() {
        // The plain NV21 input is used here rather than the subclass the parent builds.
        nv21PreviewInput = new NV21PreviewInput();
        codecEndpoint = new GLOnFrameBufferEndpoint();
        srcFramebuf = new GLOnFrameBufferEndpoint();
        cutImageFilter = new GLCutImageFilter();
        mTailRender = new NormalFilter();
        //添加filter
        mRootRender = nv21PreviewInput;
        mTailRender.addTarget(srcFramebuf);
        cutImageFilter.addTarget(codecEndpoint);
        srcFramebuf.addTarget(cutImageFilter);
    }

    /**
     * Returns 0 before initInternalFilter has built the framebuffer.
     */
    public int getFrameBufferTextureId(){
        if (srcFramebuf!=null)
        return srcFramebuf.getFrameBufferTextureId();

        return 0;
    }

    @Override
    public void updateSize(Size newSize, boolean isFront, int curDisplayOrientation) {
        int screenWidth = newSize.getWidth();
        int screenHeight = newSize.getHeight();

        if (cutImageFilter != null) {
            // Unlike the parent, the crop filter takes the screen size here, and the codec
            // endpoint size is not set.
            cutImageFilter.setRenderSize(screenWidth, screenHeight);
        }

        if (nv21PreviewInput != null) {
            if (isFront) {
                // For the front camera, an orientation of 90 becomes a rotation of 270 with flip
                // mode 2; the back camera keeps the orientation with mode 1.
                nv21PreviewInput.changeCurRotation(360 - curDisplayOrientation);
                nv21PreviewInput.flipPosition(2);
            } else {
                nv21PreviewInput.changeCurRotation(curDisplayOrientation);
                nv21PreviewInput.flipPosition(1);
            }
            nv21PreviewInput.setRenderSize(mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight);
        }
    }

}
