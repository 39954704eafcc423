/*
 * Lifecycle: the constructor calls Create, LoadModel must succeed before ProcessFrame does any
 * work, and Release frees the native handle. Every instance method is synchronized, so mOBJPtr and
 * inited change together for all callers. The library loads happen once, when the class is
 * initialised.
 */
package com.ralvetec.smoothskin;

import android.util.Log;

import com.ralvetec.MoxieMMFrame;

/**
 * Smooths the skin of the face in a frame.
 * Holds one native object; initok is false when the native libraries could not be loaded, and
 * every call then returns without reaching the natives.
 */
public class SmoothSKin {
    public long mOBJPtr = 0;
    public boolean inited = false;
    public static boolean initok = true;

    static {
        try {
            // Loaded in this fixed order; the first failing load skips the rest and is logged.
            System.loadLibrary("c++_shared");
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("moxie_api_base");
            System.loadLibrary("moxie_api_smoothskin");
        } catch (Throwable e) {
            Log.e("mmcv", "failed to load native library " + e.getMessage());
            initok = false;
        }
    }

    public SmoothSKin() {
        Create();
    }

    /**
     * Makes the native object, freeing any earlier one first.
     */
    public synchronized void Create() {
        if (!initok) {
            return;
        }
        // The old handle is released first, so calling Create again leaves no earlier native
        // object behind; the new object has no model, hence inited is reset.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = nativeCreate();
        inited = false;
    }

    public synchronized boolean LoadModel(byte[] model) {
        // Loads at most once per native object: once inited is true, later calls return true
        // without using the model, and a null model leaves the result as it was.
        if (mOBJPtr != 0 && !inited && model != null) {
            inited = nativeLoadModel(mOBJPtr, model);
        }
        return inited;
    }

    /**
     * Runs the model on the frame and writes the result into the info; false without a loaded
     * model.
     */
    public synchronized boolean ProcessFrame(MoxieMMFrame frame, SmoothSKinParams params, SmoothSKinInfo info) {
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
        // Zeroed even when nothing was freed, so a second Release does nothing.
        mOBJPtr = 0;
        inited = false;
    }

    public static native long nativeCreate();

    public static native void nativeRelease(long objPtr);

    public static native boolean nativeLoadModel(long objPtr, byte[] model);

    public static native boolean nativeProcessFrame(long objPtr, MoxieMMFrame frame, SmoothSKinParams params, SmoothSKinInfo info);
}
