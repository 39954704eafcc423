/*
 * Holds a native scanner object behind a long handle, loads one model buffer into it once, and
 * then hands frames with VideoParams to native code, which fills the given ScannerInfo. mOBJPtr
 * and inited are the shared state of the synchronized methods: ProcessFrame needs both, Reset
 * needs only the handle, and Release clears both. The static block loads the native libraries,
 * including the object-tracker library, when the class is initialized.
 */
package com.welnotec.facescanner;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;
import com.welnotec.videoprocessor.VideoParams;

public class FaceScanner
{
    /**
     * Native address, 0 when no object exists.
     */
    public long mOBJPtr = 0;
    public boolean inited = false;

    public FaceScanner(){
        Create();
    }

    public synchronized void Create(){
        // Freeing the previous handle first also clears inited, so a recreated scanner needs its
        // model loaded again.
        Release();
        mOBJPtr = nativeCreate();
    }

    public synchronized boolean LoadModel(String model_path){

        // Loads once per handle: success makes later calls return true with no native call, while
        // failure leaves inited false so the call can be repeated.
        if(mOBJPtr != 0 && inited == false){
            byte model_path_byte[] = ReadFile2Bytes.StringPath2Bytes(model_path);

            inited = nativeLoadModel(mOBJPtr, model_path_byte); 
        }
        return inited;
    }

    public synchronized boolean LoadModel(byte[] model_path){

        if(mOBJPtr != 0 && inited == false){
            inited = nativeLoadModel(mOBJPtr, model_path); 
        }
        return inited;
    }

    public synchronized boolean ProcessFrame(MMFrame mmframe, VideoParams videoparams, ScannerInfo result ){
        // Skipped without a handle or a loaded model, returning false and leaving result as it
        // was.
        if (mOBJPtr != 0 && inited) {
            return nativeProcessFrame(mOBJPtr, mmframe, videoparams, result);
        }
        return false;
    }

    public synchronized void Release(){
        // Clearing the pointer and the flag together means repeated Release calls, including the
        // one from finalize, do nothing.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            inited = false;
        }
    }

    public synchronized void Reset(){
        // Reset keeps both the handle and the loaded model.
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
    public static native boolean nativeProcessFrame(long FRPtr, MMFrame mmframe, VideoParams videoparams, ScannerInfo result);
    public static native void nativeRelease(long FRPtr);
    public static native void nativeReset(long FRPtr);

    static {
        // Both lists load mmcv_api_objecttracker before mmcv_api_videoprocessor and end with
        // mmcv_api_facescanner.
        if( OsUtils.isWindows() ){
            System.loadLibrary("mmcv_base") ;
            System.loadLibrary("mmcv_api_base") ;
            System.loadLibrary("mmcv_api_facerecognition") ;
            System.loadLibrary("mmcv_api_faceattributes") ;
            System.loadLibrary("mmcv_api_beauty") ;
            System.loadLibrary("mmcv_api_imagequality");
            System.loadLibrary("mmcv_api_facefeatures");
            System.loadLibrary("mmcv_api_faceprocessor");
            System.loadLibrary("mmcv_api_objecttracker");
            System.loadLibrary("mmcv_api_videoprocessor");
            System.loadLibrary("mmcv_api_facescanner") ;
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
            System.loadLibrary("mmcv_api_objecttracker");
            System.loadLibrary("mmcv_api_videoprocessor");
            System.loadLibrary("mmcv_api_facescanner");
        }
    }
}
