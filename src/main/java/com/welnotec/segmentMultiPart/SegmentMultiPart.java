/*
 * Wraps a native multi-part segmentation engine through a handle in mOBJPtr, covering model
 * loading, per-frame processing, polygon mask filling, reset and release. Native libraries load
 * once in the static initializer. If that load fails off Windows, initok becomes false and most
 * methods return early. Release hands the freeing to a background thread and sets releasing, and
 * Create does nothing while that flag is set. ReleaseFunctor clears the handle, inited and
 * releasing once it gets the instance lock.
 */
package com.welnotec.segmentMultiPart;

import android.util.Log;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class SegmentMultiPart {
    public long mOBJPtr = 0;

    /**
     * Cleared only by a failed library load in init(); on Windows, load errors are not caught
     * here, so it stays true.
     */
    public static boolean initok = true;


    static {
        init();
    }

    public static boolean init() {

        if (OsUtils.isWindows()) {
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_facerecognition");
            System.loadLibrary("mmcv_api_segmentMultiPart");
            return true;
        } else {
            try {
                System.loadLibrary("c++_shared");
                System.loadLibrary("MNN");
                System.loadLibrary("MNN_CL");
                System.loadLibrary("MNN_Express");

                System.loadLibrary("mmcv_base");
                System.loadLibrary("mmcv_api_base");
                System.loadLibrary("mmcv_api_facerecognition");
                System.loadLibrary("mmcv_api_segmentMultiPart");
                return true;
            } catch (Throwable e) {
                Log.e("mmcv", "failed to load native library" + e.getMessage());
                initok = false;
                return false;
            }
        }
    }


    public boolean inited = false;

    public native static long nativeCreate();

    public native static boolean nativeLoadModel(long objPtr, byte[] modelBuffer);

    public native static boolean nativeLoadModelSync(long objPtr, byte[] modelBuffer);

    public native static boolean nativeProcessFrame(long objPtr, MMFrame in_ppkImageBuf,
                                                    SegmentMultiPartParams in_pParam, SegmentMultiPartInfo out_ppResultInfo);

    public native static boolean nativeFillPoly_mask(long objPtr, MMFrame in_ppkImageBuf,
                                                     SegmentMultiPartParams in_pParam, SegmentMultiPartInfo out_ppResultInfo);

    public native static void nativeReset(long objPtr);

    public native static void nativeRelease(long objPtr);

    public SegmentMultiPart() {
        Create();
    }

    public synchronized void Create() {
        // While a release is pending, mOBJPtr is left as it is; the background thread later sets
        // it to 0, so a Create in that window leaves no usable handle.
        if(!initok){return;}
        if (!releasing)
            mOBJPtr = nativeCreate();
    }

    public synchronized boolean LoadModel(String modelPath) {

        if(!initok){return false;}
        // When OsUtils.maceSyncLoading() reports true, this path refuses to load, and only
        // LoadModelSync loads a model.
        if(OsUtils.maceSyncLoading()) {return false;}

        // Loads at most once per handle; if inited is already true, the call returns true without
        // reading the file.
        if (mOBJPtr != 0 && !inited) {
            byte[] modelBuffer = ReadFile2Bytes.StringPath2Bytes(modelPath);
            inited = nativeLoadModel(mOBJPtr, modelBuffer);
        }
        return inited;
    }

    public synchronized boolean LoadModelSync(String modelPath) {
        if(!initok){return false;}
        if (mOBJPtr != 0 && !inited) {
            byte[] modelBuffer = ReadFile2Bytes.StringPath2Bytes(modelPath);
            inited = nativeLoadModelSync(mOBJPtr, modelBuffer);
        }
        return inited;
    }

    public synchronized boolean LoadModel(byte[] modelBuffer) {
        if(!initok){return false;}
        if(OsUtils.maceSyncLoading()) {return false;}
        if (mOBJPtr != 0 && !inited) {
            inited = nativeLoadModel(mOBJPtr, modelBuffer);
        }
        return inited;

    }

    public synchronized boolean LoadModelSync(byte[] modelBuffer) {
        if (mOBJPtr != 0 && !inited) {
            inited = nativeLoadModelSync(mOBJPtr, modelBuffer);
        }
        return inited;
    }


    public synchronized boolean ProcessFrame(MMFrame in_ppkImageBuf, SegmentMultiPartParams in_pParam, SegmentMultiPartInfo out_ppResultInfo) {
        if(!initok){return false;}
        // Processing is also refused while maceSyncLoading() reports true, even after a successful
        // LoadModelSync.
        if(OsUtils.maceSyncLoading()) {return false;}
        if (mOBJPtr != 0 && inited) {
            return nativeProcessFrame(mOBJPtr, in_ppkImageBuf, in_pParam, out_ppResultInfo);
        } else {
            return false;
        }
    }

    public synchronized boolean FillPoly_mask(MMFrame in_ppkImageBuf, SegmentMultiPartParams in_pParam, SegmentMultiPartInfo out_ppResultInfo) {
        // Unlike ProcessFrame, this needs only a handle, not a loaded model or initok.
        if (mOBJPtr != 0) {
            return nativeFillPoly_mask(mOBJPtr, in_ppkImageBuf, in_pParam, out_ppResultInfo);
        } else {
            return false;
        }
    }


    /**
     * Set by Release, cleared by ReleaseFunctor, and read by Create to skip creation in between.
     */
    public boolean releasing = false;

    // The native object is released on a background thread; Create() is skipped meanwhile.
    public synchronized void Release() {
        releasing = true;
        // A new thread starts on every call, even when mOBJPtr is already 0; in that case
        // ReleaseFunctor only clears releasing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReleaseFunctor();
            }
        }, "segmentationRelease").start();
    }

    /**
     * Because it is synchronized, it waits for any in-progress call on this instance to finish
     * before freeing the handle.
     */
    private synchronized void ReleaseFunctor() {
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            inited = false;
        }
        releasing = false;
    }

    public synchronized void Reset() {
        if(!initok){return;}
        // Only the native object's state is reset; inited stays as it is, so the loaded model is
        // still counted as loaded.
        if (mOBJPtr != 0) {
            nativeReset(mOBJPtr);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // During finalization this also frees the handle asynchronously, on a separate thread.
        Release();
    }

}
