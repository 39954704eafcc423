/*
 * Wraps a native hand-gesture engine behind one handle. The static block loads the platform's
 * native libraries, and the constructor creates the native object. LoadModel gives that object a
 * model, and ProcessFrame runs it on a frame, filling the result object. mOBJPtr and inited are
 * the shared state, and ProcessFrame only reaches native code after a successful LoadModel on the
 * current handle. Release frees the handle and clears inited, so after a later Create, LoadModel
 * must run again.
 */
package com.welnotec.handgesture;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class HandGesture {
    /**
     * Native object handle, where 0 means none exists; the load, process and release paths check
     * it before calling native code.
     */
    public long mOBJPtr = 0;

    public boolean inited = false;

    static {
        // Windows loads only the three mmcv libraries; other platforms load the C++ runtime and
        // MNN libraries before the mmcv ones.
        if(OsUtils.isWindows()){
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("libmmcv_api_handgesture"); }
        else {
            System.loadLibrary("c++_shared");
            System.loadLibrary("MNN");
            System.loadLibrary("MNN_CL");
            System.loadLibrary("MNN_Express");
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_handgesture");
        }
    }

    public static native long nativeCreate();

    public static native boolean nativeLoadModel(long objPtr, byte[] modelBuffer);

    public static native boolean nativeProcessFrame(long objPtr, MMFrame in_ppkImageBuf,
                                                     HandGestureParams in_pParam, HandGestureInfo out_ppResultInfo);

    public static native void nativeRelease(long objPtr);

    public HandGesture() {
        Create();
    }

    public synchronized void Create() {
        // Frees any existing handle first, so calling Create again replaces the native object and
        // resets inited.
        Release();
        mOBJPtr = nativeCreate();
    }

    public synchronized boolean LoadModel(String modelPath) {
        // Loading happens at most once per handle: once inited is true, later calls return true
        // without reading the path.
        if (mOBJPtr != 0 && !inited) {
            byte[] modelBuffer = ReadFile2Bytes.StringPath2Bytes(modelPath);
            inited = nativeLoadModel(mOBJPtr, modelBuffer);
        }
        return inited;
    }

    public synchronized boolean LoadModel(byte[] modelBuffer) {
        if (mOBJPtr != 0 && !inited) {
            inited = nativeLoadModel(mOBJPtr, modelBuffer);
        }
        return inited;
    }

    public synchronized boolean ProcessFrame(MMFrame in_ppkImageBuf, HandGestureParams in_pParam,
                                             HandGestureInfo out_ppResultInfo) {
        // Without a handle or a loaded model, this returns false and leaves out_ppResultInfo
        // untouched.
        if (mOBJPtr != 0 && inited) {
            return nativeProcessFrame(mOBJPtr, in_ppkImageBuf, in_pParam, out_ppResultInfo);
        }else {
            return false;
        }
    }

    public synchronized void Release() {
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            inited = false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Release();
    }

}
