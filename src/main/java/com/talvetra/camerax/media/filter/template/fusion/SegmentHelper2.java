/*
 * Produces a per-pixel segmentation mask for a camera frame through one shared Segmentation
 * instance. process() reads the model file at modelPath into modelBuff on the first call that has
 * a path, loads it into the engine, then runs the frame and returns the mask. Every use of the
 * engine happens under segmentationLock. With no model path set it skips the engine and returns a
 * mask filled with 0xff.
 */
package com.talvetra.camerax.media.filter.template.fusion;

import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.ErrorDotStatistics;
import com.galravan.mdlog.MDLog;
import com.welnotec.segmentation.Segmentation;
import com.welnotec.segmentation.SegmentationInfo;
import com.welnotec.segmentation.SegmentationParams;

import java.io.FileInputStream;
import java.util.Arrays;

/**
 * 分割帮助类
 * 用于封装分割接口
 */
public class SegmentHelper2 {

    public static volatile Segmentation segmentation;

    public final static Object segmentationLock = new Object();

    /**
     * Non-null once the model file has been opened and sized; process() uses it as the flag that
     * loading was already tried.
     */
    public static byte[] modelBuff;

    public static String modelPath;


    public static String getModelPath() {
        return modelPath;
    }

    public static void setModelPath(String modelPath) {
        SegmentHelper2.modelPath = modelPath;
    }

    /**
     * Returns one byte per pixel, so a 640x480 frame gives a 307200-byte mask. IsSync picks
     * LoadModelSync over LoadModel and only matters on the call that loads the model.
     */
    public static byte[] process(MMFrameInfo frameInfo, MMParamsInfo paramsInfo, boolean IsSync) {

        SegmentationInfo segmentationInfo = new SegmentationInfo();
        if (modelPath == null) {
            // no model: return a fully opaque mask
            if (segmentationInfo.mask_ == null || segmentationInfo.mask_.length != frameInfo.getWidth() * frameInfo.getHeight()) {
                segmentationInfo.mask_ = new byte[frameInfo.getWidth() * frameInfo.getHeight()];

                Arrays.fill(segmentationInfo.mask_, (byte) 0xff);
            }
            return segmentationInfo.mask_;
        }

        if (modelBuff == null) {

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(modelPath);
                // The buffer is assigned before loading, so a load that returns false or throws
                // afterwards is not retried on later calls.
                modelBuff = new byte[fis.available()];
                fis.read(modelBuff);
                boolean ret;
                // Holding the lock here keeps other threads from calling ProcessFrame while the
                // model is being loaded.
                synchronized (segmentationLock) {
                    if (segmentation == null) {
                        segmentation = new Segmentation();
                    }

                    if (IsSync) {
                        ret = segmentation.LoadModelSync(modelBuff);
                    } else {
                        ret = segmentation.LoadModel(modelBuff);
                    }
                }

                if (!ret) {
                    MDLog.e("ImageProcess", "The Segment mode lode failed !!!", null);
                }
            } catch (Throwable e) {
                MDLog.printErrStackTrace("ImageProcess", e);
                ErrorDotStatistics.getInstance().addErrInfo("[101013]The Segment mode lode failed !!!" + e.toString());
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                    MDLog.e("ImageProcess", "The Segment mode lode failed !!!" + e.toString(), null);
                }

            }

        }


        // If opening or sizing the file threw before the buffer was assigned, the engine is
        // skipped and the mask of the fresh info object is returned unchanged.
        if (modelBuff != null) {

            if (segmentationInfo.mask_ == null || segmentationInfo.mask_.length != frameInfo.getWidth() * frameInfo.getHeight()) {
                segmentationInfo.mask_ = new byte[frameInfo.getWidth() * frameInfo.getHeight()];
                Arrays.fill(segmentationInfo.mask_, (byte) 0xff);
            }


            synchronized (segmentationLock) {
                if (segmentation == null) {
                    segmentation = new Segmentation();
                }

                // The engine writes its result into segmentationInfo, whose mask_ was sized to
                // width times height just above.
                segmentation.ProcessFrame(frameInfo.getFrame(), (SegmentationParams) paramsInfo.getParams(), segmentationInfo);
            }
        }
        return segmentationInfo.mask_;
    }
}
