/*
 * Wraps one native segmentation handle, which has two ways to load a model, a plain one and a
 * synchronous one. Both ways set the same loaded state and both skip once it is true, so after one
 * succeeds the other does nothing. ProcessFrame needs that state, and Release frees the handle.
 * Every instance method is synchronized on the object.
 */
package com.welnotec.segmentation;

import android.util.Log;

import com.welnotec.MMFrame;

/**
 * Separates the person from the background: a mask byte for each pixel.
 * Holds one native object; initok is false when the native libraries could not be loaded, and
 * every call then returns without reaching the natives.
 */
public class Segmentation {
    /**
     * Native handle; zero means none, and every method tests it first.
     */
    public long mOBJPtr = 0;
    public boolean inited = false;
    /**
     * Static, so one failed library load disables every instance for the life of the class.
     */
    public static boolean initok = true;

    static {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("MNN");
            System.loadLibrary("mmcv_api_segmentation");
        } catch (Throwable e) {
            Log.e("mmcv", "failed to load native library " + e.getMessage());
            initok = false;
        }
    }

    public Segmentation() {
        Create();
    }

    /**
     * Makes the native object, freeing any earlier one first.
     */
    public synchronized void Create() {
        if (!initok) {
            return;
        }
        // A second Create frees the earlier native object and clears the loaded state, so a model
        // must be loaded again.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = nativeCreate();
        inited = false;
    }

    public synchronized boolean LoadModel(byte[] model) {
        // No handle, a null model or an already loaded model skips the native call; a failed load
        // can be retried.
        if (mOBJPtr != 0 && !inited && model != null) {
            inited = nativeLoadModel(mOBJPtr, model);
        }
        return inited;
    }

    /**
     * Loads the model and waits until it is ready to run.
     */
    public synchronized boolean LoadModelSync(byte[] model) {
        // Follows the same guards as LoadModel, so it returns true at once if either load method
        // has already succeeded.
        if (mOBJPtr != 0 && !inited && model != null) {
            inited = nativeLoadModelSync(mOBJPtr, model);
        }
        return inited;
    }

    public synchronized boolean ProcessFrame(MMFrame frame, SegmentationParams params, SegmentationInfo info) {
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

    public static native boolean nativeLoadModel(long objPtr, byte[] model);

    public static native boolean nativeLoadModelSync(long objPtr, byte[] model);

    public static native boolean nativeProcessFrame(long objPtr, MMFrame frame, SegmentationParams params, SegmentationInfo info);
}
