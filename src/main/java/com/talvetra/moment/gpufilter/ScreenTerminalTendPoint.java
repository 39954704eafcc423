/*
 * Screen endpoint that also captures frames. snapScreen clamps the requested region to the output
 * size, stores it with the path and rotation, and signals TakePhotoUtil. After each screen draw,
 * afterDrawFrame passes those stored values to TakePhotoUtil.snapScreen. Drawing is skipped while
 * TakePhotoUtil reports that rendering should pause, and the two result listeners are forwarded to
 * it.
 */
package com.talvetra.moment.gpufilter;

import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.util.TakePhotoUtil;

/** 截屏 */
public class ScreenTerminalTendPoint extends TerminalEndpoint{

    public TakePhotoUtil takePhotoUtil = new TakePhotoUtil();
    public String picPath;
    public int degree = 0;

    public int xoff = 0;
    public int yoff = 0;
    public int width = 0;
    public int height = 0;

    @Override
    public void afterDrawFrame() {
        // Runs inside drawFrame after the quad is drawn and before the buffer swap, so it sees the
        // frame that was just rendered.
        takePhotoUtil.snapScreen(picPath, degree, xoff, yoff, width, height);
    }

    @Override
    public void drawFrame() {
        if (takePhotoUtil != null && !takePhotoUtil.getRenderNeedPause())
            super.drawFrame();
    }

    /**
     * update parameters during snase screening
     *
     * @param imgFilepath  screen File Path
     *                     if null,give up data
     * @param degrees      rotation degree
     * @param offx         screencut coordinate X
     * @param offy         screencat coordinate Y
     * @param width        screency cut width
     * @param height       screen cut height
     */
    public void snapScreen(String imgFilepath, int degrees, int offx, int offy, int width, int height) {

        // Returns without signalling until the endpoint has a positive size, because the clamping
        // below needs those bounds.
        if (takePhotoUtil == null || getWidth() <= 0 || getHeight() <= 0)
            return;

        if (imgFilepath == null || imgFilepath.length() <= 0)
            return;

        this.picPath = imgFilepath;
        this.degree = degrees;

        // Clamps each offset into 0..size; for example, with width 720, offx -10 becomes 0 and 800
        // becomes 720.
        this.xoff = Math.min(Math.max(offx, 0), getWidth());
        this.yoff = Math.min(Math.max(offy, 0), getHeight());

        width = Math.min(Math.max(width, 0), getWidth());
        height = Math.min(Math.max(height, 0), getHeight());

        // A width of 0, or one that overruns the edge, extends to the right edge. With width 720
        // and offx 100, a request of 0 or 700 gives 620, while 300 stays 300.
        this.width = ((width + offx) > getWidth() || width == 0) ? (getWidth() - offx) : width;
        this.height = ((height + offy) > getHeight() || height == 0) ? (getHeight() - offy) : height;

        takePhotoUtil.postSnapScreenSignal();
    }

    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        if (takePhotoUtil != null)
            takePhotoUtil.setTakePhotoListener(listener);
    }

    public void setTakePictureInBitmapListener(MRecorderActions.OnTakePhotoInBitmapListener listener) {
        if (takePhotoUtil != null)
            takePhotoUtil.setTakePhotoInBitmapListener(listener);
    }

}
