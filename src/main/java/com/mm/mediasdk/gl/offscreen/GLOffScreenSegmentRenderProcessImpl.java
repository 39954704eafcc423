/*
 * Renders one still bitmap offscreen through a group filter, for segmentation work. init builds
 * the chain: bitmap input, then group filter, then screen endpoint. It also sets up the frame info
 * and the static SegmentHelper settings. A render listener pushes that info into the filter before
 * every frame. switchInnerFilter swaps the single filter at the end of the line, and capture asks
 * the renderer to hand back a frame.
 */
package com.mm.mediasdk.gl.offscreen;

import android.graphics.Bitmap;

import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.util.SegmentHelper;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.mm.mediasdk.filters.RecordSdkDokiSingleLineGroupFilter;
import com.mm.mediasdk.utils.ImageUtil;
import com.mm.mmutil.FileUtil;
import com.dorviria.mcamera.dokibeauty.DokiSingleLineGroupFilter;

import java.io.File;
import java.util.ArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.output.ScreenEndpoint;

public class GLOffScreenSegmentRenderProcessImpl implements IOffScreenSegmentRenderProcess {

    public OffscreenRenderer offscreenRenderer;
    public DokiSingleLineGroupFilter processFilter;

    /**
     * Bytes from ImageUtil.bitmap2RGB of the first bitmap given to setupParams; later calls reuse
     * them.
     */
    public byte[] rgbaData;
    public MMCVInfo mmcvInfo;

    public BasicFilter mSegmentFilter;

    /**
     * Writes static SegmentHelper fields, so the values are shared by every user of SegmentHelper;
     * a still image gets no rotation and is not marked as front camera.
     */
    private void segmentProcess(Bitmap bitmap) {
        SegmentHelper.width = bitmap.getWidth();
        SegmentHelper.height = bitmap.getHeight();
        SegmentHelper.rotate_degree = 0;
        SegmentHelper.restore_degree = 0;
        SegmentHelper.is_front_camera = false;
    }

    private void setupParams(Bitmap bitmap) {
        if(rgbaData == null){
            rgbaData = ImageUtil.bitmap2RGB(bitmap);
        }
        MMCVInfo mMMCVInfo = new MMCVInfo();
        mMMCVInfo.setFrontCamera(false);
        mMMCVInfo.setCameraDegree(0);
        mMMCVInfo.setRestoreDegree(0);
        mMMCVInfo.setFrameData(rgbaData);
        mMMCVInfo.setWidth(bitmap.getWidth());
        mMMCVInfo.setHeight(bitmap.getHeight());

        // The first call keeps the whole new info; later calls copy only the two warp point fields
        // into the existing object.
        if (mmcvInfo == null){
            mmcvInfo = mMMCVInfo;
        }else {
            mmcvInfo.dstWarpPoints = mMMCVInfo.dstWarpPoints;
            mmcvInfo.srcWarpPoints = mMMCVInfo.srcWarpPoints;
        }

        // The model path is set only when a valid file comes back; otherwise SegmentHelper keeps
        // its earlier modelPath.
        File modelFile = ModelResourceManager.getInstance()
                .getResource("mmcv_android_mace_moment_sg_model");
        if(modelFile != null && FileUtil.isValidFile(modelFile)){
            SegmentHelper.modelPath = modelFile.getAbsolutePath();
        }

        segmentProcess(bitmap);

        mmcvInfo.setVideoMode(false);

        updateMMCVInfo(mmcvInfo);
    }

    /**
     * Passes nothing on itself and only requests a render; the info reaches the filter through
     * onBeforeRender.
     */
    private void updateMMCVInfo(MMCVInfo mmcvInfo) {
        if(offscreenRenderer != null) {
            offscreenRenderer.requestRender();
        }
    }

    @Override
    public void init(Bitmap bitmap) {
        offscreenRenderer = new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());

        ImageResourceInput imageResourceInput = new ImageResourceInput(offscreenRenderer, bitmap);
        ArrayList<BasicFilter> addFilters = new ArrayList<>();
        // Starts with an empty filter list; switchInnerFilter adds the working filter at the end.
        processFilter = new RecordSdkDokiSingleLineGroupFilter(addFilters);
        imageResourceInput.addTarget(processFilter);
        offscreenRenderer.addRootRenderer(imageResourceInput);


        ScreenEndpoint endpoint = new ScreenEndpoint(null);
        endpoint.setOutputSize(offscreenRenderer.getWidth(), offscreenRenderer.getHeight());
        processFilter.addTarget(endpoint);

        offscreenRenderer.startRender();
        offscreenRenderer.requestRender();

        // Before each render, the current mmcvInfo goes into the group filter; nothing is sent
        // while it is null.
        offscreenRenderer.setRenderStatusListener(new OffscreenRenderer.OnRenderStatusListener() {
            @Override
            public void onBeforeRender() {
                if(processFilter != null && mmcvInfo != null){
                    processFilter.setMMCVInfo(mmcvInfo);
                }
            }

            @Override
            public void onAfterRender() {

            }
        });

        setupParams(bitmap);
    }

    @Override
    public void release() {
        if(offscreenRenderer != null){
            offscreenRenderer.release();
        }
    }

    /**
     * Needs init first, since processFilter has no null check; removing the earlier filter first
     * keeps only one inner filter in the line.
     */
    @Override
    public void switchInnerFilter(BasicFilter basicFilter) {
        if(mSegmentFilter != null){
            processFilter.removeFilterFromLine(mSegmentFilter);
        }
        mSegmentFilter = basicFilter;

        processFilter.addEndFilter(mSegmentFilter);
        if(offscreenRenderer != null) {
            offscreenRenderer.requestRender();
        }
    }

    @Override
    public void capture(final OffscreenRenderer.OnCaptureFrameListener captureFrameListener) {
        // The listener and capture flag are set inside a task queued on the draw path, which then
        // requests a render; the outer request asks for a frame.
        offscreenRenderer.runOnDraw(new Runnable() {
            @Override
            public void run() {
                offscreenRenderer.setCaptureListener(captureFrameListener);
                offscreenRenderer.setCaptureEnable(true);
                offscreenRenderer.requestRender();
            }
        });
        offscreenRenderer.requestRender();
    }
}
