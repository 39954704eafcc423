/*
 * Renders NV21 camera frames, supplied as separate Y and UV buffers, to the screen and to an
 * encoder framebuffer. updatePipLine stores the buffers, drawDataToDispalay uploads them to the
 * input and draws the pipeline, and drawDataToCodec renders the codec framebuffer. Each frame's
 * buffers must therefore be set before the display draw. initInternalFilter builds the graph, and
 * updateSize sets each stage's size as well as the input's rotation and mirroring.
 */
package com.talvetra.moment.render;

import android.graphics.Bitmap;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.talvetra.moment.gpufilter.GLCutImageFilter;
import com.talvetra.moment.gpufilter.GLOnFrameBufferEndpoint;

import java.nio.ByteBuffer;

import project.android.imageprocessing.ext.GLOnScreenEndpoint;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.NV21PreviewInput;
import project.android.imageprocessing.input.NewNV21PreviewInput;

/**
 * 图像处理层渲染器
 */
public class CameraInputRender extends BasicRender {

    public NV21PreviewInput nv21PreviewInput;

    public GLOnScreenEndpoint screenEndPoint;
    public GLOnFrameBufferEndpoint codecEndpoint;
    public GLCutImageFilter cutImageFilter;

    /**
     * Set by updatePipLine and read at every display draw; both are null after release.
     */
    public ByteBuffer mYByteBuffer;
    public ByteBuffer mUVByteBufer;

    public CameraInputRender(MRCoreParameters mrCoreParameters) {
        super(mrCoreParameters);
    }

    @Override
    public void drawDataToCodec() {
        if (null != codecEndpoint){
            codecEndpoint.rendFrameBufferToDisplay();
        }
    }

    @Override
    public void drawDataToDispalay() {

        if (null != pipeline) {
            // The buffers are pushed just before drawing so that the pipeline sees the latest
            // camera frame.
            if (nv21PreviewInput != null) {
                nv21PreviewInput.updateYUVBuffer(mYByteBuffer, mUVByteBufer);
            }
            pipeline.onDrawFrame();
        }
    }

    @Override
    public void initInternalFilter() {
        nv21PreviewInput = new NewNV21PreviewInput();
        codecEndpoint = new GLOnFrameBufferEndpoint();
        cutImageFilter = new GLCutImageFilter();
        mTailRender = new NormalFilter();
        screenEndPoint = new GLOnScreenEndpoint();
        screenEndPoint.setNeedDropFirstFrame(true);
        //添加filter
        mRootRender = nv21PreviewInput;
        // Tail output fans out to the crop filter, which feeds the codec endpoint, and to the
        // on-screen endpoint.
        mTailRender.addTarget(cutImageFilter);
        mTailRender.addTarget(screenEndPoint);
        cutImageFilter.addTarget(codecEndpoint);
    }

    @Override
    public void release() {
        // The base release runs first, and then the codec endpoint, the buffers and the input are
        // dropped. Each one is nulled so that a repeated call skips it.
        super.release();
        if (codecEndpoint != null) {
            codecEndpoint.destroy();
            codecEndpoint = null;
        }

        if (mUVByteBufer != null){
            // clear only resets position and limit; dropping the reference lets the buffer be
            // reclaimed once nothing else holds it.
            mUVByteBufer.clear();
            mUVByteBufer = null;
        }

        if (mYByteBuffer != null){
            mYByteBuffer.clear();
            mYByteBuffer = null;
        }

        if (nv21PreviewInput != null){
            nv21PreviewInput.destroy();
            nv21PreviewInput = null;
        }
    }

    /**
     * 截图功能
     */
    public Bitmap snapPicture(final int type) {
        Bitmap bitmap = null;
        if (null != screenEndPoint){
            bitmap = screenEndPoint.snapPicture(type);
        }
        return bitmap;
    }

    @Override
    public void updateSize(Size newSize, boolean isFront, int curDisplayOrientation) {
        int screenWidth = newSize.getWidth();
        int screenHeight = newSize.getHeight();

        if (screenEndPoint != null) {
            screenEndPoint.setRenderSize(screenWidth, screenHeight);
        }

        if (codecEndpoint != null) {
            // The codec and crop stages use the encode size from the parameters, not newSize,
            // while the screen endpoint follows newSize.
            codecEndpoint.setRenderSize(mrCoreParameters.encodeWidth, mrCoreParameters.encodeHeight);
        }

        if (cutImageFilter != null) {
            cutImageFilter.setRenderSize(mrCoreParameters.encodeWidth, mrCoreParameters.encodeHeight);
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

    public void updatePipLine(ByteBuffer yDirectByteBuffer, ByteBuffer uvDirectByteBuffer){
        // References are stored, not copied, so the caller's buffers must stay valid until the
        // next display draw reads them.
        mYByteBuffer = yDirectByteBuffer;
        mUVByteBufer = uvDirectByteBuffer;
    }

}
