/*
 * Wraps one native video face processor that needs a detection model and an alignment model
 * together. The static block loads the face libraries in a fixed order ending with the processor
 * library, and the constructor creates the handle. Either LoadModel overload must succeed before
 * ProcessFrame fills a VideoInfo, and Release frees the handle. Every instance method is
 * synchronized on the object, so a frame is never processed while the handle is being replaced or
 * freed through these methods.
 */
package com.welnotec.videoprocessor;

import android.util.Log;

import com.welnotec.MMFrame;
import com.welnotec.ReadFile2Bytes;

/**
 * The video-stream face processor: finds and tracks faces, their landmarks, pose and attributes,
 * with a face detection model and a face alignment model.
 * Holds one native object; initok is false when the native libraries could not be loaded, and
 * every call then returns without reaching the natives.
 */
public class VideoProcessor {
    /**
     * Native handle; zero means none, and every method tests it before a native call.
     */
    public long mOBJPtr = 0;
    public boolean inited = false;
    /**
     * Static, so one failed library load disables every instance, and Create then leaves the
     * handle at zero.
     */
    public static boolean initok = true;

    static {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_facerecognition");
            System.loadLibrary("mmcv_api_faceattributes");
            System.loadLibrary("mmcv_api_beauty");
            System.loadLibrary("mmcv_api_imagequality");
            System.loadLibrary("mmcv_api_facefeatures");
            System.loadLibrary("mmcv_api_faceprocessor");
            System.loadLibrary("mmcv_api_videoprocessor");
        } catch (Throwable e) {
            Log.e("mmcv", "failed to load native library " + e.getMessage());
            initok = false;
        }
    }

    public VideoProcessor() {
        Create();
    }

    /**
     * Makes the native object, freeing any earlier one first.
     */
    public synchronized void Create() {
        if (!initok) {
            return;
        }
        // A second Create frees the old native object and clears the loaded state, so both models
        // must be loaded again.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = nativeCreate();
        inited = false;
    }

    /**
     * Loads the detection and alignment models from files; once loaded, further loads are skipped.
     */
    public synchronized boolean LoadModel(String detectModelPath, String alignModelPath) {
        // Both files are read even when the first fails; either one coming back null makes the
        // byte overload skip the native load.
        return LoadModel(ReadFile2Bytes.StringPath2Bytes(detectModelPath), ReadFile2Bytes.StringPath2Bytes(alignModelPath));
    }

    public synchronized boolean LoadModel(byte[] detectModel, byte[] alignModel) {
        // Both models must be present. A failed native load leaves inited false for a retry, and
        // after a success later calls return true without reloading, even with different models.
        if (mOBJPtr != 0 && !inited && detectModel != null && alignModel != null) {
            inited = nativeLoadModel(mOBJPtr, detectModel, alignModel);
        }
        return inited;
    }

    /**
     * Processes one frame into the video info; params may be null, the native side then keeps the
     * last ones. False without a loaded model.
     */
    public synchronized boolean ProcessFrame(MMFrame frame, VideoParams params, VideoInfo info) {
        // The handle and the loaded state are the only checks here; frame and info go to the
        // native side as given.
        if (mOBJPtr != 0 && inited) {
            return nativeProcessFrame(mOBJPtr, frame, params, info);
        }
        return false;
    }

    /**
     * Frees the native object; later calls find none and return false.
     */
    public synchronized void Release() {
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = 0;
        inited = false;
    }

    public static native long nativeCreate();

    public static native void nativeRelease(long objPtr);

    public static native boolean nativeLoadModel(long objPtr, byte[] detectModel, byte[] alignModel);

    public static native boolean nativeProcessFrame(long objPtr, MMFrame frame, VideoParams params, VideoInfo info);
}
