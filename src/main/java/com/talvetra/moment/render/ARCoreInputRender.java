/*
 * Renders an ARCore feed through the GPU filter chain to the screen and to an encoder framebuffer.
 * The constructor captures the session and the default display. initInternalFilter then builds the
 * graph with the AR input filter as its root and registers this class for AR updates, which
 * onUpdate hands to the selected filter when it accepts AR data.
 */
package com.talvetra.moment.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.talvetra.moment.gpufilter.ARCoreInputFilter;
import com.talvetra.moment.gpufilter.GLCutImageFilter;
import com.talvetra.moment.gpufilter.GLOnFrameBufferEndpoint;

import java.lang.ref.WeakReference;

import project.android.imageprocessing.ext.GLOnScreenEndpoint;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.inter.ARCoreInterface;

/**
 * 图像处理层渲染器
 */
public class ARCoreInputRender extends BasicRender implements ARCoreInputFilter.OnArcoreUpateListener {

    public WeakReference<Context> mContext = null;

    public Session mSession;
    public ARCoreInputFilter arCoreInputFilter;

    public Display mDisplay;

    public GLOnScreenEndpoint screenEndPoint;
    public GLOnFrameBufferEndpoint codecEndpoint;
    public GLCutImageFilter cutImageFilter;

    public ARCoreInputRender(MRCoreParameters mrCoreParameters, Session mSession,Context context) {
        super(mrCoreParameters);
        this.mSession = mSession;
        mContext = new WeakReference<>(context);
        // The context is used at once, so a null context throws here; the display is kept so its
        // rotation can be read when the filters are built.
        WindowManager wm = (WindowManager) mContext.get().getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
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
            pipeline.onDrawFrame();
        }
    }

    @Override
    public void initInternalFilter() {
        // The display rotation is read only at this point, so later rotation changes do not reach
        // the AR input filter.
        arCoreInputFilter = new ARCoreInputFilter(mSession, mrCoreParameters.visualWidth, mrCoreParameters.visualHeight,mDisplay.getRotation());
        codecEndpoint = new GLOnFrameBufferEndpoint();
        cutImageFilter = new GLCutImageFilter();
        mTailRender = new NormalFilter();
        screenEndPoint = new GLOnScreenEndpoint();
        //添加filter
        mRootRender = arCoreInputFilter;
        // Tail output fans out to two places: the crop filter, which feeds the codec endpoint, and
        // the on-screen endpoint.
        mTailRender.addTarget(cutImageFilter);
        mTailRender.addTarget(screenEndPoint);
        cutImageFilter.addTarget(codecEndpoint);

        arCoreInputFilter.setListener(this);
        mRootRender.setRenderSize(mrCoreParameters.visualWidth, mrCoreParameters.visualHeight);
    }

    @Override
    public void onUpdate(Frame frame, Session session) {
        // Only a selected filter implementing ARCoreInterface gets the frame, and it is paired
        // with the session stored at construction.
        if (selectFilter instanceof ARCoreInterface){
            ((ARCoreInterface) selectFilter).updateFrameInfo(frame,mSession);
        }
    }


    @Override
    public void release() {
        super.release();
        // Nulled after destroy so that a repeated release skips it.
        if (codecEndpoint != null) {
            codecEndpoint.destroy();
            codecEndpoint = null;
        }
    }

    /**
     * 截图功能
     */
    public Bitmap snapPicture(final int type) {
        Bitmap bitmap = null;
        // Null is returned until initInternalFilter has built the screen endpoint.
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

        // Encoder-side stages take the encode size from the parameters rather than newSize, so a
        // 1080x1920 screen with 720x1280 encode settings draws the screen at 1080x1920 and the
        // codec path at 720x1280.
        if (codecEndpoint != null) {
            codecEndpoint.setRenderSize(mrCoreParameters.encodeWidth, mrCoreParameters.encodeHeight);
        }

        if (cutImageFilter != null) {
            cutImageFilter.setRenderSize(mrCoreParameters.encodeWidth, mrCoreParameters.encodeHeight);
        }
    }

}
