/*
 * Wraps one native pet-face handle that needs three models at once, sent together only when none
 * is null. ProcessFrame and getFeature both require the loaded state. getFeature reads what the
 * native side kept from the last ProcessFrame, so it belongs after a ProcessFrame on the same
 * instance. Each call is synchronized, but another thread's ProcessFrame can run between the two
 * calls.
 */
package com.welnotec.facerecog4pet;

import android.util.Log;

import com.welnotec.MMFrame;
import com.welnotec.videoprocessor.VideoParams;

/**
 * Recognises pet faces and gives the feature bytes of the last one processed.
 * Holds one native object; initok is false when the native libraries could not be loaded, and
 * every call then returns without reaching the natives.
 */
public class FaceRecog4Pet {
    /**
     * Native handle; zero means none, and every method checks it before a native call.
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
            System.loadLibrary("mmcv_api_facerecog4pet");
        } catch (Throwable e) {
            Log.e("mmcv", "failed to load native library " + e.getMessage());
            initok = false;
        }
    }

    public FaceRecog4Pet() {
        Create();
    }

    /**
     * Makes the native object, freeing any earlier one first.
     */
    public synchronized void Create() {
        if (!initok) {
            return;
        }
        // A repeated Create frees the earlier native object first, and all three models must then
        // be loaded again.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = nativeCreate();
        inited = false;
    }

    /**
     * Loads the recognition, alignment and detection models.
     */
    public synchronized boolean LoadModel(byte[] model, byte[] alignModel, byte[] detectModel) {
        // All three models are required. If any is null, the native load is skipped and the
        // current state is returned, so false comes back while nothing has loaded yet.
        if (mOBJPtr != 0 && !inited && model != null && alignModel != null && detectModel != null) {
            inited = nativeLoadModel(mOBJPtr, model, alignModel, detectModel);
        }
        return inited;
    }

    public synchronized boolean ProcessFrame(MMFrame frame, VideoParams params, FaceRecog4PetInfo info) {
        if (mOBJPtr != 0 && inited) {
            return nativeProcessFrame(mOBJPtr, frame, params, info);
        }
        return false;
    }

    /**
     * The feature bytes of the face found by the last ProcessFrame; null when there is none.
     */
    public synchronized byte[] getFeature() {
        // Without a handle or a loaded model, null is returned and no native call is made.
        if (mOBJPtr != 0 && inited) {
            return nativeGetFeature(mOBJPtr);
        }
        return null;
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

    public static native boolean nativeLoadModel(long objPtr, byte[] model, byte[] alignModel, byte[] detectModel);

    public static native boolean nativeProcessFrame(long objPtr, MMFrame frame, VideoParams params, FaceRecog4PetInfo info);

    public static native byte[] nativeGetFeature(long objPtr);
}
