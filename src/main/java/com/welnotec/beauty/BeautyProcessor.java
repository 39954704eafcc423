/*
 * Wraps one native beauty handle that needs no model, so both warp calls depend only on the handle
 * existing. The static block loads the libraries once, and Create makes the handle. The two Get
 * methods pass the caller's params and info objects to the native side for filling, and Release
 * frees the handle; every instance method is synchronized on the object.
 */
package com.welnotec.beauty;

import android.util.Log;

/**
 * Works out the warp points of the face and body beauty from landmarks; needs no model.
 * Holds one native object; initok is false when the native libraries could not be loaded, and
 * every call then returns without reaching the natives.
 */
public class BeautyProcessor {
    /**
     * Native handle; zero means none, and then both warp calls return false.
     */
    public long mOBJPtr = 0;
    public boolean inited = false;
    public static boolean initok = true;

    static {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_beauty");
        } catch (Throwable e) {
            Log.e("mmcv", "failed to load native library " + e.getMessage());
            initok = false;
        }
    }

    public BeautyProcessor() {
        Create();
    }

    /**
     * Makes the native object, freeing any earlier one first.
     */
    public synchronized void Create() {
        if (!initok) {
            return;
        }
        // A second Create frees the earlier native object before replacing the handle.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = nativeCreate();
        inited = false;
    }

    public synchronized boolean GetWarpKeyPoints(BeautyWarpParams params, BeautyWarpInfo info) {
        // Only the handle is checked here; the params and info objects go to the native side as
        // given, even when null.
        if (mOBJPtr != 0) {
            return nativeGetWarpKeyPoints(mOBJPtr, params, info);
        }
        return false;
    }

    public synchronized boolean GetWarpedBodyPoints(BodyWarpParams params, BodyWarpInfo info) {
        if (mOBJPtr != 0) {
            return nativeGetWarpedBodyPoints(mOBJPtr, params, info);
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

    public static native boolean nativeGetWarpKeyPoints(long objPtr, BeautyWarpParams params, BeautyWarpInfo info);

    public static native boolean nativeGetWarpedBodyPoints(long objPtr, BodyWarpParams params, BodyWarpInfo info);
}
