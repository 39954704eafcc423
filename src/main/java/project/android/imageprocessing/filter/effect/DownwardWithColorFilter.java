/*
 * Plays a two-frame transition: the previous frame slides downward while the current frame
 * replaces it, and the current frame then fades into a lookup-table colour. Each bitmap goes into
 * its own frame adapter; the previous frame goes straight into input 0 of the downward filter, and
 * the current frame passes through the colour-changing filter into input 1. setTransferFieldImage
 * loads both bitmaps and restarts the animation. setTimeStamp supplies the clock. On each
 * newTextureReady, the time since the first frame after the restart drives the slide offset and
 * then the colour intensity.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.util.CommonUtils;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.ImageColorChangingFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * 向下切换上一帧与当前帧，随后将当前帧渐变为查找表颜色的组合滤镜
 */
public class DownwardWithColorFilter extends GroupFilter implements IVideoTrackTime{

    public String colorPath;
    public Bitmap lookup;

    /**
     * Set by startAnimation and never cleared here, so once set, every later frame keeps updating
     * the offset and intensity.
     */
    public boolean hasChanged             = false;
    /**
     * -1 means no start time has been captured yet; the next newTextureReady records currentTime
     * as the animation start.
     */
    public long lastFrameTime            = -1;
    public long currentTime              = -1;
    public float offset                   = 0;

    public FrameAdpterBlurFilter frameAdaptFilterBefore,frameAdaptFilterAfter;
    public DownwardFilter downwardFilter;
    public ImageColorChangingFilter imageColorChangingFilter;
    public DownwardWithColorFilter(){
        super();
        imageColorChangingFilter = new ImageColorChangingFilter();
        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        downwardFilter = new DownwardFilter();
        downwardFilter.setFullDown(true);
        frameAdaptFilterBefore.addTarget(downwardFilter);
        frameAdaptFilterAfter.addTarget(imageColorChangingFilter);
        imageColorChangingFilter.addTarget(downwardFilter);
        // The slot numbers fix which texture is which inside the downward filter: 0 is the
        // previous frame, 1 is the colour-processed current frame.
        downwardFilter.registerFilterLocation(frameAdaptFilterBefore, 0);
        downwardFilter.registerFilterLocation(imageColorChangingFilter, 1);
        downwardFilter.addTarget(this);
        registerInitialFilter(frameAdaptFilterBefore);
        registerInitialFilter(frameAdaptFilterAfter);
        registerTerminalFilter(downwardFilter);
    }
    private boolean exist(String path){
        if (TextUtils.isEmpty(path)){
            return false;
        }
        return CommonUtils.fileExists(path);
    }

    private synchronized void startAnimation(){
        // Clearing the start time makes the next frame's timestamp become time zero. Resetting
        // intensity and offset avoids a jump showing leftover state from the previous run.
        lastFrameTime = -1;
        hasChanged = true;
        imageColorChangingFilter.setIntensity(0);
        downwardFilter.setOffset(0);
    }

    @Override
    public synchronized void destroy() {
        // Recycles only a bitmap that is still live, before the group tears down its child
        // filters.
        if (lookup!=null && !lookup.isRecycled()) lookup.recycle();
        super.destroy();
    }
    @Override
    public synchronized void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // If setTimeStamp was never called, currentTime is still -1, so the start stays at the
        // sentinel.
        if (lastFrameTime == -1) lastFrameTime = currentTime ;
        if (hasChanged){
            long time = currentTime - lastFrameTime;
            // The slide fills the first 500 time units; for example, time 250 gives offset 0.5,
            // and anything from 500 on clamps to 1.
            if (time < 500){
                offset = time/500.0f;
            }
            else {
                offset = 1;
            }
            downwardFilter.setOffset(offset);

            // The colour ramp starts 500 units after the slide ends; for example, time 1250 gives
            // intensity (1250-1000)/500 = 0.5.
            if (time < 1000){
                imageColorChangingFilter.setIntensity(0);
            }
            else if (time < 1500){
                imageColorChangingFilter.setIntensity((time - 1000)/500.0f);
            }
            else{
                imageColorChangingFilter.setIntensity( 1);
            }
        }
        super.newTextureReady(texture, source, newData);
    }
    public synchronized void setLookupPath(String lookupPath){
        // The fixed file name is appended to the folder. If that file is missing, lookup keeps any
        // bitmap from an earlier call and reapplies it.
        colorPath = lookupPath+"/lookup2.jpg";
        if (exist(colorPath)){
            lookup = BitmapFactory.decodeFile(colorPath);
        }
        if (lookup!=null){
            imageColorChangingFilter.setLookupBitmap(lookup);
            imageColorChangingFilter.setIntensity(0);
        }
    }
    @Override
    public void setTimeStamp(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setTransferFieldImage(android.graphics.Bitmap lastFrameBmp, android.graphics.Bitmap currentFrameBmp) {
        if (frameAdaptFilterBefore != null && frameAdaptFilterAfter != null) {
            frameAdaptFilterBefore.setImageInfo(lastFrameBmp);
            frameAdaptFilterAfter.setImageInfo(currentFrameBmp);
        }
        // Runs even when the adapters are null, so the animation restarts regardless.
        startAnimation();
    }
}
