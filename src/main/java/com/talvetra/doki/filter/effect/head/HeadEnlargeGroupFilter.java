/*
 * Switches between a pass-through NormalFilter and a HeadEnlargeFilter according to the face count
 * in each MMCVInfo, and supplies the enlarge filter with a segmentation mask. On each frame,
 * newTextureReady runs segmentation on the camera frame and uploads the result as a luminance
 * texture whose id is shared with the enlarge filter. It then destroys filters retired by earlier
 * switches and passes the texture on. Retired filters are queued in destroyList rather than
 * destroyed at once, and are released in newTextureReady or destroy.
 */
package com.talvetra.doki.filter.effect.head;

import android.graphics.ImageFormat;
import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.SegmentHelper;
import com.core.glcore.util.TextureHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class HeadEnlargeGroupFilter extends GroupFilter implements FaceDetectInterface {
    public NormalFilter normalFilter;
    public HeadEnlargeFilter headEnlargeFilter;
    /**
     * Filters removed from the chain that are waiting to be destroyed. CopyOnWriteArrayList allows
     * adds during iteration without a ConcurrentModificationException.
     */
    public List<BasicFilter> destroyList = new CopyOnWriteArrayList<>();
    /**
     * Face count the current chain was built for; changeFilter compares against it so that an
     * unchanged count skips rebuilding.
     */
    public int size;
    public BasicFilter currentFilter;

    public MMFrameInfo mmFrame;
    public MMParamsInfo params;

    /**
     * Mask texture id, 0 until the first frame that has faces; it is created once and updated in
     * place after that.
     */
    public int alphaTexture;
    public MMCVInfo mmcvInfo;

    public HeadEnlargeGroupFilter() {
        this.mmFrame = new MMFrameInfo();
        this.params = new MMParamsInfo(4);
        this.normalFilter = new NormalFilter();
        addNormalFilter();
    }

    private void addNormalFilter() {
        this.normalFilter.addTarget(this);
        registerInitialFilter(this.normalFilter);
        registerTerminalFilter(this.normalFilter);
        this.currentFilter = this.normalFilter;
    }

    /**
     * Skips the upload when there are no faces, which is also when processSegment returns its
     * empty array.
     */
    private void loadTexture(byte[] data, int w, int h) {
        if (mmcvInfo == null || mmcvInfo.getMaxFaceCnt() == 0) {
            return;
        }
        if (this.alphaTexture == 0) {
            this.alphaTexture = TextureHelper.byteToLuminanceTexture(data, w, h);
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(this.alphaTexture, data, w, h);
        }
        if (this.headEnlargeFilter != null) {
            this.headEnlargeFilter.alphaTexture = alphaTexture;
        }

    }

    /**
     * Any change to a nonzero count builds a fresh HeadEnlargeFilter, even from one nonzero count
     * to another. The new filter's alphaTexture stays 0 until the next loadTexture assigns the
     * shared mask.
     */
    private void changeFilter(int f) {
        if (this.size == f) {
            return;
        }
        if (f == 0) {
            if (this.currentFilter != null) {
                removeCurrentFilter();
                this.currentFilter = null;
            }
            addNormalFilter();
        } else {
            if (this.currentFilter != null) {
                this.currentFilter.removeTarget(this);
                removeInitialFilter(this.currentFilter);
                removeTerminalFilter(this.currentFilter);
                this.destroyList.add(this.currentFilter);
                this.currentFilter = null;
            }
            this.headEnlargeFilter = new HeadEnlargeFilter();
            this.headEnlargeFilter.addTarget(this);
            registerInitialFilter(this.headEnlargeFilter);
            registerTerminalFilter(this.headEnlargeFilter);
            this.currentFilter = this.headEnlargeFilter;
        }
        this.size = f;
    }

    /**
     * Describes the current camera frame as NV21 with a row stride equal to its width, and applies
     * the camera facing and rotation from SegmentHelper before segmenting.
     */
    private byte[] processSegment() {
        if (mmcvInfo == null || mmcvInfo.getMaxFaceCnt() == 0) {
            return new byte[0];
        }
        mmFrame.setFormat(ImageFormat.NV21);
        mmFrame.setDataPtr(mmcvInfo.frameData);
        mmFrame.setDataLen(mmcvInfo.frameData.length);
        mmFrame.setWidth(mmcvInfo.getWidth());
        mmFrame.setHeight(mmcvInfo.getHeight());
        mmFrame.setStep_(mmcvInfo.getWidth());

        params.setFlipedShow(SegmentHelper.is_front_camera);
        params.setRotateDegree(SegmentHelper.rotate_degree);
        params.setRestoreDegree(SegmentHelper.restore_degree);
        return SegmentHelper.process(mmFrame, params);
    }

    /**
     * Detaches the current filter and queues it for later destruction; the caller clears
     * currentFilter.
     */
    private void removeCurrentFilter() {
        this.currentFilter.removeTarget(this);
        removeInitialFilter(this.currentFilter);
        removeTerminalFilter(this.currentFilter);
        this.destroyList.add(this.currentFilter);
    }

    /**
     * Frees the mask texture and destroys every queued filter. Resetting alphaTexture to 0 makes a
     * later loadTexture create a new texture.
     */
    @Override
    public synchronized void destroy() {
        super.destroy();
        if (this.alphaTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{alphaTexture}, 0);
            this.alphaTexture = 0;
        }

        if (this.destroyList.size() > 0) {
            for (BasicFilter filter : destroyList) {
                filter.destroy();
            }
            this.destroyList.clear();
        }
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // The mask is uploaded before delegating, so it is in place before the frame moves down
        // the chain.
        loadTexture(processSegment(), source.getWidth(), source.getHeight());
        if (this.destroyList.size() > 0) {
            for (BasicFilter filter : this.destroyList) {
                filter.destroy();
            }
            this.destroyList.clear();
        }
        super.newTextureReady(texture, source, newData);
    }


    /**
     * mmcvInfo must be non-null, because its face count is read at once. The chain is switched
     * before the info is forwarded, so a newly created HeadEnlargeFilter receives it too.
     */
    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
        changeFilter(mmcvInfo.getMaxFaceCnt());
        if (this.headEnlargeFilter != null) {
            headEnlargeFilter.setMMCVInfo(mmcvInfo);
        }
    }


}
