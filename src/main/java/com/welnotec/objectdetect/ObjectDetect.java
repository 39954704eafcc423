/*
 * Wraps one native object-detection handle. The static block loads the libraries, and the
 * constructor creates the handle. A model from a path or from bytes must load before ProcessFrame
 * does any work, and Release frees the handle. Every instance method is synchronized on the
 * object, so loading, processing and release never overlap through these methods.
 */
package com.welnotec.objectdetect;

import android.util.Log;

import com.welnotec.MMFrame;
import com.welnotec.ReadFile2Bytes;

/**
 * Finds objects in a frame.
 * Holds one native object; initok is false when the native libraries could not be loaded, and
 * every call then returns without reaching the natives.
 */
public class ObjectDetect {
    /**
     * Native handle; zero means none, and every call then returns without native work.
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
            System.loadLibrary("mmcv_api_objectdetect");
        } catch (Throwable e) {
            Log.e("mmcv", "failed to load native library " + e.getMessage());
            initok = false;
        }
    }

    public ObjectDetect() {
        Create();
    }

    /**
     * Makes the native object, freeing any earlier one first.
     */
    public synchronized void Create() {
        if (!initok) {
            return;
        }
        // A second Create frees the earlier native object and clears the loaded state.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = nativeCreate();
        inited = false;
    }

    /**
     * Loads the model from a file; once a model is loaded, further loads are skipped.
     */
    public synchronized boolean LoadModel(String modelPath) {
        // An unreadable path becomes null, so the byte overload returns false without a native
        // call, or true if a model was already loaded.
        return LoadModel(ReadFile2Bytes.StringPath2Bytes(modelPath));
    }

    public synchronized boolean LoadModel(byte[] model) {
        // The native load runs only for a live handle, no loaded model and non-null bytes; a
        // failure leaves inited false for a retry.
        if (mOBJPtr != 0 && !inited && model != null) {
            inited = nativeLoadModel(mOBJPtr, model);
        }
        return inited;
    }

    /**
     * Runs the model on the frame and writes the result into the info; false without a loaded
     * model.
     */
    public synchronized boolean ProcessFrame(MMFrame frame, ObjectDetectParams params, ObjectDetectInfo info) {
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

    public static native boolean nativeProcessFrame(long objPtr, MMFrame frame, ObjectDetectParams params, ObjectDetectInfo info);
}
