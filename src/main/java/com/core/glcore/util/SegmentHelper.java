/*
 * Runs the person segmentation model on camera frames with static, process-wide state. The
 * recorder sets modelPath and the frame fields; process then lazily reads the model file into
 * memory, builds one Segmentation and runs it on each frame under a single lock. release drops
 * both the engine and the model bytes, so the next process call reloads them. When no model path
 * is set, every pixel is kept.
 */
package com.core.glcore.util;

import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.galravan.mdlog.MDLog;
import com.welnotec.segmentation.Segmentation;
import com.welnotec.segmentation.SegmentationInfo;
import com.welnotec.segmentation.SegmentationParams;

import java.io.FileInputStream;
import java.util.Arrays;

/**
 * The person segmentation shared by the camera filters: the model path and the current frame's
 * size, rotations and camera side are set by the recorder, and process gives the mask.
 */
public class SegmentHelper {

    public static String modelPath;
    public static int width;
    public static int height;
    public static boolean is_front_camera;
    public static int rotate_degree;
    public static int restore_degree;

    /**
     * Guards segmentation and modelBuff, so loading, processing and release never overlap across
     * threads.
     */
    private static final Object segmentationLock = new Object();
    private static Segmentation segmentation;
    private static byte[] modelBuff;

    public static String getModelPath() {
        return modelPath;
    }

    /**
     * A mask of one byte per pixel of the frame; all 255 (everything kept) without a model.
     */
    public static byte[] process(MMFrameInfo frame, MMParamsInfo params) {
        return process(frame, params, false);
    }

    /**
     * As process(frame, params); runSync loads the model with LoadModelSync (still images)
     * rather than LoadModel.
     */
    public static byte[] process(MMFrameInfo frame, MMParamsInfo params, boolean runSync) {
        SegmentationInfo segmentationInfo = new SegmentationInfo();
        // One mask byte per pixel: a 720x1280 frame gives 921600 bytes.
        segmentationInfo.mask_ = new byte[frame.getWidth() * frame.getHeight()];
        Arrays.fill(segmentationInfo.mask_, (byte) 255);
        // Without a model path, the all-kept mask is returned without taking the lock.
        if (modelPath == null) {
            return segmentationInfo.mask_;
        }
        synchronized (segmentationLock) {
            // The model is read and the engine is built only while modelBuff is null; a failed
            // read leaves it null, so the next call tries again.
            if (modelBuff == null) {
                try (FileInputStream fis = new FileInputStream(modelPath)) {
                    byte[] buffer = new byte[fis.available()];
                    int read = fis.read(buffer);
                    // Only a read that filled the whole buffer is kept as the model.
                    if (read == buffer.length) {
                        modelBuff = buffer;
                    }
                } catch (Throwable e) {
                    MDLog.printErrStackTrace("ImageProcess", e);
                    ErrorDotStatistics.getInstance().addErrInfo("The Segment mode load failed !!!" + e);
                }
                if (modelBuff != null) {
                    segmentation = new Segmentation();
                    // runSync only matters on the call that loads the model; later calls reuse the
                    // loaded engine.
                    if (!(runSync ? segmentation.LoadModelSync(modelBuff) : segmentation.LoadModel(modelBuff))) {
                        MDLog.e("ImageProcess", "The Segment mode load failed !!!");
                    }
                }
            }
            if (segmentation != null) {
                // The returned mask is whatever mask_ the info holds after ProcessFrame; with no
                // engine it stays all 255.
                segmentation.ProcessFrame(frame.getFrame(), (SegmentationParams) params.getParams(), segmentationInfo);
            }
        }
        return segmentationInfo.mask_;
    }

    /**
     * Frees the model; the next process loads it again from modelPath.
     */
    public static void release() {
        synchronized (segmentationLock) {
            if (segmentation != null) {
                segmentation.Release();
                // Both references are cleared, which is what makes the next process reload the
                // model from modelPath.
                segmentation = null;
            }
            modelBuff = null;
        }
    }
}
