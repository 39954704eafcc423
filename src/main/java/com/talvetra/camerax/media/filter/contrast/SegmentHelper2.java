/*
 * Produces a per-pixel mask for a camera frame from a segmentation model whose file path is held
 * in shared static state. The first call after a path is set reads the whole model file into a
 * static buffer and loads it into a shared Segmentation instance, then every call runs
 * ProcessFrame on that instance into a fresh SegmentationInfo. All use of the shared instance is
 * guarded by segmentationLock. Without a model path, a mask of all 255 is returned instead.
 */
package com.talvetra.camerax.media.filter.contrast;

import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.ErrorDotStatistics;
import com.galravan.mdlog.MDLog;
import com.welnotec.segmentation.Segmentation;
import com.welnotec.segmentation.SegmentationInfo;
import com.welnotec.segmentation.SegmentationParams;

import java.io.FileInputStream;
import java.util.Arrays;

public class SegmentHelper2 {

    public static String modelPath;

    public static String getModelPath() {
        return modelPath;
    }

    public static void setModelPath(String path) {
        modelPath = path;
    }

    public static volatile Segmentation segmentation = null;
    public static final Object segmentationLock = new Object();
    public static byte[] modelBuff = null;
    public static byte[] process(MMFrameInfo frame, MMParamsInfo sp, boolean runSync) {
        SegmentationInfo segmentationInfo = new SegmentationInfo();
        // With no model, the mask is one byte per pixel set to 255, so a 640x480 frame gets 307200
        // bytes of 255.
        if (modelPath == null) {
            if(segmentationInfo.mask_ == null || segmentationInfo.mask_.length != frame.getWidth()*frame.getHeight()){
                segmentationInfo.mask_ = new byte[frame.getWidth()*frame.getHeight()];
                Arrays.fill(segmentationInfo.mask_, (byte)255);
            }
            return segmentationInfo.mask_;
        }

        // The buffer is assigned before loading, so once it is non-null the file is not read
        // again, even if loading reported failure or threw.
        if (modelBuff == null) {
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(modelPath);
                // The byte count from available() sizes the buffer, and a single read fills it.
                int fileSize = fis.available();
                modelBuff = new byte[fileSize];
                fis.read(modelBuff);

                boolean ifLoadModelSucceed = false;
                synchronized (segmentationLock) {
                    if (segmentation == null) {
                        segmentation = new Segmentation();
                    }
                    // runSync chooses between LoadModelSync and LoadModel on the same buffer.
                    if(runSync){
                        ifLoadModelSucceed =  segmentation.LoadModelSync(modelBuff);
                    }else{
                        ifLoadModelSucceed = segmentation.LoadModel(modelBuff);
                    }

                }
                if (!ifLoadModelSucceed) {
                    MDLog.e("ImageProcess", "The Segment mode lode failed !!!");
                }

            } catch (Throwable e) {
                MDLog.printErrStackTrace("ImageProcess", e);
                ErrorDotStatistics.getInstance().addErrInfo("[101013]The Segment mode lode failed !!!" + e.toString());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        MDLog.e("ImageProcess", "The Segment mode lode failed !!!" + e.toString());
                    }
                }
            }
        }

        // The mask is sized to width*height and pre-filled with 255 before ProcessFrame receives
        // segmentationInfo.
        if (modelBuff != null) {
            if(segmentationInfo.mask_ == null || segmentationInfo.mask_.length != frame.getWidth()*frame.getHeight()){
                segmentationInfo.mask_ = new byte[frame.getWidth()*frame.getHeight()];
                Arrays.fill(segmentationInfo.mask_, (byte)255);
            }
            synchronized (segmentationLock) {
                // The instance is created here too, because this thread may have skipped the
                // loading block.
                if (segmentation == null) {
                    segmentation = new Segmentation();
                }

                segmentation.ProcessFrame(frame.getFrame(), (SegmentationParams) sp.getParams(), segmentationInfo);
            }
        }
        return segmentationInfo.mask_;

    }
}
