/*
 * Keeps one native registration object per instance behind a long handle. The constructor creates
 * it, LoadModel loads one or two model buffers into it once, and ProcessFrame then passes frames
 * with RegisterParams to native code, which writes into the given RegisterInfo. mOBJPtr and inited
 * are shared by all the synchronized methods: ProcessFrame requires both, Reset requires only the
 * handle, and Release clears both. Path overloads convert each path through ReadFile2Bytes before
 * the native call, while byte-array overloads pass their data straight through. The static block
 * loads the native libraries at class initialization.
 */
package com.welnotec.faceregister;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class FaceRegister
{
    /**
     * Native object address, 0 when none exists.
     */
    public long mOBJPtr = 0;
    /**
     * Set only by a successful model load on the current handle.
     */
    public boolean inited = false;

    public FaceRegister(){
        Create();
    }

    public synchronized void Create(){
        // Release frees the old handle and clears inited, so a recreated object starts with no
        // model loaded.
        Release();
        mOBJPtr = nativeCreate();
    }

    public synchronized boolean LoadModel(String model_path){
        // Only the first successful load counts; once inited is true, this and the other three
        // overloads return true without calling native code.
        if(mOBJPtr != 0 && inited == false){
            byte model_path_byte[] = ReadFile2Bytes.StringPath2Bytes(model_path);
            inited = nativeLoadModel(mOBJPtr, model_path_byte);
        }
        return inited;
    }

    /**
     * The second model goes to nativeLoadModels instead of nativeLoadModel, so whichever overload
     * succeeds first decides which models the handle holds.
     */
    public synchronized boolean LoadModel(String model_path, String model_path_rig){
        if(mOBJPtr != 0 && inited == false){
            byte model_path_byte[] = ReadFile2Bytes.StringPath2Bytes(model_path);
            byte model_path_rig_byte[] = ReadFile2Bytes.StringPath2Bytes(model_path_rig);
            inited = nativeLoadModels(mOBJPtr, model_path_byte, model_path_rig_byte);
        }
        return inited;
    }

    public synchronized boolean LoadModel(byte[] model_path){
        if(mOBJPtr != 0 && inited == false){            
            inited = nativeLoadModel(mOBJPtr, model_path);
        }
        return inited;
    }

    public synchronized boolean LoadModel(byte[] model_path, byte[] model_path_rig){
        if(mOBJPtr != 0 && inited == false){
            inited = nativeLoadModels(mOBJPtr, model_path, model_path_rig);
        }
        return inited;
    }

    public synchronized boolean ProcessFrame(MMFrame mmframe, RegisterParams reg_params, RegisterInfo ClassificationInfo ){
        // Requires a handle and a loaded model; otherwise false is returned without calling native
        // code.
        if (mOBJPtr != 0 && inited) {
            return nativeProcessFrame(mOBJPtr, mmframe, reg_params, ClassificationInfo);
        }
        return false;
    }

    public synchronized void Release(){
        // Pointer and flag are cleared together after the native release, so later calls and
        // finalize find nothing to free.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            inited = false;
        }
    }

    public synchronized void Reset(){
        // Reset keeps both the handle and the inited flag, so frames can be processed again
        // without reloading models.
        if (mOBJPtr != 0) {
            nativeReset(mOBJPtr);
        }
    }

    public void finalize() throws Throwable {
        super.finalize();
        Release();
    }

    public static native long nativeCreate();
    public static native boolean nativeLoadModel(long FRPtr, byte[] model_path);
    public static native boolean nativeLoadModels(long FRPtr, byte[] model_path, byte[] model_path_rig);
    public static native boolean nativeProcessFrame(long FRPtr, MMFrame mmframe, RegisterParams reg_params, RegisterInfo reg_info);
    public static native void nativeRelease(long FRPtr);
    public static native void nativeReset(long FRPtr);

    static {
        // On both platforms the supporting libraries come first and mmcv_api_faceregister is
        // loaded last.
        if( OsUtils.isWindows() ){
            System.loadLibrary("mmcv_base") ;
            System.loadLibrary("mmcv_api_base") ;
            System.loadLibrary("mmcv_api_facerecognition") ;
            System.loadLibrary("mmcv_api_faceattributes") ;
            System.loadLibrary("mmcv_api_beauty") ;
            System.loadLibrary("mmcv_api_imagequality");
            System.loadLibrary("mmcv_api_facefeatures");
            System.loadLibrary("mmcv_api_faceprocessor");
            System.loadLibrary("mmcv_api_videoprocessor");
            System.loadLibrary("mmcv_api_faceregister") ;
        }else {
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
            System.loadLibrary("mmcv_api_faceregister");
        }
    }
}
