/*
 * Wraps one swappable inner blur filter, chosen by a mode name, in a filter group. setBlurMode
 * only records a changed name and clears isInit; the next newTextureReady builds the matching
 * inner filter instead of forwarding that frame, and later frames pass through the group. Replaced
 * filters are queued and destroyed after the current frame, or on destroy, and the last blur size
 * and frame info are reapplied to each new inner filter.
 */
package com.talvetra.doki.filter.effect.blur;

import android.text.TextUtils;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.config.IBackgroundBlurConfig;
import com.talvetra.doki.filter.basic.BackgroundBlurInterface;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class CXBackgroundBlurFilter extends GroupFilter implements FaceDetectInterface, BackgroundBlurInterface {
    public static final String MODE_HALFTONE = "halftone";
    public static final String MODE_MOTION = "motion";
    public static final String MODE_NONE = "none";
    public static final String MODE_PIXEL = "pixel";
    public static final String MODE_SWIRLY = "swirly";
    public static final String MODE_TRIANGLE = "triangle";
    public static final String MODE_ZOOM = "zoom";
    /**
     * False whenever the mode has changed since the inner filter was last built.
     */
    public boolean isInit = false;
    /**
     * Starts empty, which matches no mode, so the first frame replaces the constructor's
     * NormalFilter with a fresh NormalFilter.
     */
    public String mCurrentMode = "";
    public BasicFilter mCurrentFilter = null;
    public float mBlurSize = 0.0f;
    public MMCVInfo mMMCVInfo = null;
    /**
     * Holds filters unhooked from the group until newTextureReady or destroy calls their destroy;
     * the copy-on-write list lets entries be added while another pass iterates.
     */
    public CopyOnWriteArrayList<BasicFilter> destroyList = new CopyOnWriteArrayList<>();

    public CXBackgroundBlurFilter() {
        NormalFilter normalFilter = new NormalFilter();
        registerInitialFilter(normalFilter);
        registerTerminalFilter(normalFilter);
        normalFilter.addTarget(this);
        this.mCurrentFilter = normalFilter;
    }

    private void removeCurrentFilter() {
        BasicFilter basicFilter = this.mCurrentFilter;
        if (basicFilter != null) {
            basicFilter.removeTarget(this);
            removeInitialFilter(this.mCurrentFilter);
            removeTerminalFilter(this.mCurrentFilter);
            this.destroyList.add(basicFilter);
            this.mCurrentFilter = null;
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if (this.destroyList.size() > 0) {
            Iterator<BasicFilter> it = this.destroyList.iterator();
            while (it.hasNext()) {
                it.next().destroy();
            }
            this.destroyList.clear();
        }
    }

    public boolean initDetail() {
        // Example: "pixel" gives QuadPixelBlurWrapFilter; "triangle" gives null, so the current
        // filter stays; "none" or any unknown name falls through to NormalFilter.
        BasicFilter filter = TextUtils.equals(this.mCurrentMode, "swirly") ? new SwirlyBlurWrapFilter() : TextUtils.equals(this.mCurrentMode, MODE_MOTION) ? new MotionBlurWrapFilter() : TextUtils.equals(this.mCurrentMode, MODE_ZOOM) ? new ZoomBlurWrapFilter() : TextUtils.equals(this.mCurrentMode, MODE_HALFTONE) ? new HalfTonBlurWrapFilter() : TextUtils.equals(this.mCurrentMode, MODE_PIXEL) ? new QuadPixelBlurWrapFilter() : TextUtils.equals(this.mCurrentMode, MODE_TRIANGLE) ? null : new NormalFilter();
        if (filter != null) {
            removeCurrentFilter();
            filter.addTarget(this);
            registerInitialFilter(filter);
            registerTerminalFilter(filter);
            this.mCurrentFilter = filter;
        }
        // Reapplies the stored frame info and blur size, so the new inner filter starts with the
        // values set before it existed.
        MMCVInfo mMCVInfo = this.mMMCVInfo;
        if (mMCVInfo != null) {
            setMMCVInfo(mMCVInfo);
        }
        setBlurSize(this.mBlurSize);
        return true;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer filter, boolean z) {
        // Copies the size from the sending filter before either branch runs.
        setWidth(filter.getWidth());
        setHeight(filter.getHeight());
        if (!this.isInit) {
            // The frame that triggers a rebuild is not forwarded to the new filter.
            initDetail();
            this.isInit = true;
        } else {
            super.newTextureReady(texture, filter, z);
        }
        // Destroys queued filters here, after the swap, in the same call that received the frame.
        if (this.destroyList.size() > 0) {
            Iterator<BasicFilter> it = this.destroyList.iterator();
            while (it.hasNext()) {
                it.next().destroy();
            }
            this.destroyList.clear();
        }
    }

    @Override
    public void setBackgroundBlurConfig(IBackgroundBlurConfig config) {
        setBlurMode(config.getBlurMode());
        setBlurSize(config.getBlurIntensity());
    }

    public void setBlurMode(String name) {
        if (!TextUtils.equals(this.mCurrentMode, name)) {
            this.mCurrentMode = name;
            this.isInit = false;
        }
    }

    public void setBlurSize(float size) {
        this.mBlurSize = size;
        BasicFilter basicFilter = this.mCurrentFilter;
        // Inner filters without IBackgroundBlurFilter ignore the size, but it is still stored for
        // the next rebuild.
        if (basicFilter instanceof IBackgroundBlurFilter) {
            ((IBackgroundBlurFilter) basicFilter).setBlurSize(size);
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo mMCVInfo) {
        this.mMMCVInfo = mMCVInfo;
        BasicFilter basicFilter = this.mCurrentFilter;
        if (basicFilter instanceof FaceDetectInterface) {
            ((FaceDetectInterface) basicFilter).setMMCVInfo(mMCVInfo);
        }
    }
}
