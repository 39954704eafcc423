/*
 * Wraps a native body detector behind a long handle that each method passes to the static native
 * calls. The static block loads the native libraries once per class load. If the non-Windows load
 * fails, the shared initok flag goes false, the constructor creates no handle, and LoadModel and
 * ProcessFrame return false. The needed order is construct, LoadModel, any number of ProcessFrame
 * calls, then Release or garbage collection. The handle-touching methods are synchronized on the
 * object, so their native calls on one instance do not overlap.
 */
package com.ralvetec.bodydetect;

import android.util.Log;

import app.util.CommonUtils;

import com.ralvetec.MoxieMMFrame;
import com.ralvetec.MoxieOsUtils;
import com.ralvetec.MoxieReadFile2Bytes;

public class BodyDetect{
    //host obj.
    public         long    mOBJPtr = 0;
    /**
     * Set only by a successful LoadModel and cleared by Release; ProcessFrame requires it to be
     * true.
     */
    public         boolean inited  = false;
    /**
     * Static, so one failed load disables every instance; only init() sets it false.
     */
    public  static boolean initok  = true;
    static {
        init();
    }
    //Load so
    public static boolean init(){
        // On Windows the loads are not wrapped, so a load error escapes class initialization
        // instead of setting initok.
        if(MoxieOsUtils.isWindows())
        {
            System.loadLibrary("mmcv_base");
            System.loadLibrary("moxie_api_base");
            System.loadLibrary("moxie_api_bodydetect");
        }else{
            try {
                System.loadLibrary("c++_shared");
                System.loadLibrary("MNN");
                System.loadLibrary("MNN_CL");
                System.loadLibrary("MNN_Express");
                System.loadLibrary("mmcv_base");
                System.loadLibrary("moxie_api_base");
                System.loadLibrary("moxie_api_bodydetect");
            } catch (Throwable e) {
                Log.e("moxie", CommonUtils.newBuilderString("failed to load native library").append(e.getMessage()).toString());
                initok = false;
                return false;
            }
        }
        return true;
    }
    //host ctor.
    public BodyDetect() {
        // With no libraries no handle is made, so mOBJPtr stays 0.
        if (!initok){
            return;
        }
        Create();
    }
    //create
    public synchronized void Create() {
        // Frees any old handle first so it is not lost; this also clears inited, so the model must
        // be loaded again.
        Release();
        mOBJPtr = nativeCreate();
    }
    //load model.
    public synchronized boolean LoadModel(String ModeFilePath) {
        if (!initok){
            return false;
        }

        // After a success, later calls return true without reloading; after a failure the next
        // call tries again.
        if(mOBJPtr != 0 && inited == false) {
            byte[] buffer = MoxieReadFile2Bytes.StringPath2Bytes(ModeFilePath);
            inited =  nativeLoadModel(mOBJPtr, buffer);
        }
        return inited;
    }

    public synchronized boolean LoadModel(byte[] ModeBuffer){
        if (!initok){
            return false;
        }

        if(mOBJPtr != 0 && inited == false){
            inited = nativeLoadModel(mOBJPtr, ModeBuffer);
        }

        return inited;
    }

    public synchronized boolean ProcessFrame(MoxieMMFrame frame, BodyDetectParams params, BodyDetectInfo info) {
        if (!initok){
            return false;
        }
        if (mOBJPtr != 0 && inited == true) {
            return nativeProcessFrame(mOBJPtr, frame, params, info);
        }

        return false;
    }
    //release.
    public synchronized void Release() {
        // After the first call mOBJPtr is 0, so a second Release or finalize never frees the same
        // handle twice.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            inited  = false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Release();
    }

    public static native long    nativeCreate();
    public static native boolean nativeLoadModel (long ptr, byte[] ModeBuffer);
    public static native boolean nativeProcessFrame(long ptr, MoxieMMFrame frame, BodyDetectParams params , BodyDetectInfo info);
    public static native void    nativeRelease(long ptr);
}
