/*
 * Holds a handle to a native processing object and guards each native call with its state. The
 * constructor creates the handle, LoadModel hands three model buffers to native code once,
 * ProcessFrame runs only after a successful load and fills the supplied info object, and Release
 * frees the handle. mOBJPtr and inited are the shared state, and the instance methods that change
 * them are synchronized so the two fields move together. The static block loads the native
 * libraries when the class is initialized, before any native method can run.
 */
package com.welnotec.arpet;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class Arpet
{
    /**
     * Native object address; 0 means no object exists, and every guard checks it before calling
     * into native code.
     */
    public long mOBJPtr = 0;
    /**
     * True only after a native load succeeded on the current handle; Release clears it, so a new
     * handle must load its models again.
     */
    public boolean inited = false;

    public Arpet(){
        Create();
    }

    public synchronized void Create(){
        // Freeing any existing handle first keeps a second Create from dropping the old native
        // object, and it resets inited for the new one.
        Release();
        mOBJPtr = nativeCreate();
    }

    public synchronized boolean LoadModel(String model_path, 
                                            String model_path_head, 
                                            String model_path_hand){

        // Loads at most once per handle: after a successful load, later calls skip native code and
        // return true, while a failed load leaves inited false so the caller may retry.
        if(mOBJPtr != 0 && inited == false){
            byte model_path_byte[] = ReadFile2Bytes.StringPath2Bytes(model_path);
            byte model_path_head_byte[] = ReadFile2Bytes.StringPath2Bytes(model_path_head);
            byte model_path_hand_byte[] = ReadFile2Bytes.StringPath2Bytes(model_path_hand);

            inited = nativeLoadModel(mOBJPtr, 
                                     model_path_byte, 
                                     model_path_head_byte,
                                     model_path_hand_byte);
        }
        return inited;
    }

    public synchronized boolean LoadModel(byte[] model_path, 
                                            byte[] model_path_head, 
                                            byte[] model_path_hand){

        // Same once-only guard as the path overload, but the buffers go to native code exactly as
        // given.
        if(mOBJPtr != 0 && inited == false){
            inited = nativeLoadModel(mOBJPtr, 
                                     model_path, 
                                     model_path_head,
                                     model_path_hand);
        }
        return inited;
    }

    public synchronized boolean ProcessFrame(MMFrame mmframe,
                                             ArpetParams params,
                                             ArpetInfo info ){
        // Without a handle or a loaded model the frame is not processed, false is returned, and
        // info is not passed anywhere.
        if (mOBJPtr != 0 && inited) {
            return nativeProcessFrame(mOBJPtr, mmframe, params, info);
        }
        return false;
    }

    public synchronized void Release(){
        // Zeroing the pointer after the native release makes repeated calls, including the one
        // from finalize, do nothing.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            inited = false;
        }
    }

    public void finalize() throws Throwable {
        super.finalize();
        Release();
    }

    public static native long nativeCreate();
    public static native boolean nativeLoadModel(long FlowOBJPtr,
                                                  byte[] model_path, 
                                                  byte[] model_path_head,
                                                  byte[] model_path_hand);
    public static native boolean nativeProcessFrame(long FlowOBJPtr, MMFrame mmframe, ArpetParams params, ArpetInfo info);
    public static native void nativeRelease(long FlowOBJPtr);

    static {
        // System.loadLibrary maps each name to a platform file name, so the Windows list spells
        // out the lib prefix where needed; on both platforms the arpet library is loaded last.
        if( OsUtils.isWindows() ){
            System.loadLibrary("mmcv_base") ;
            System.loadLibrary("libmmcv_api_imagequality");
            System.loadLibrary("libmmcv_api_faceprocessor");
            System.loadLibrary("libmmcv_api_videoprocessor");
            System.loadLibrary("libmmcv_api_barenessdetect") ;
            System.loadLibrary("libmmcv_api_arpet") ;
        }else {
            System.loadLibrary("c++_shared");

            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_barenessdetect");
            System.loadLibrary("mmcv_api_facerecognition");
            System.loadLibrary("mmcv_api_faceattributes");
            System.loadLibrary("mmcv_api_beauty");
            System.loadLibrary("mmcv_api_imagequality");
            System.loadLibrary("mmcv_api_facefeatures");
            System.loadLibrary("mmcv_api_faceprocessor");
            System.loadLibrary("mmcv_api_videoprocessor");
            System.loadLibrary("mmcv_api_arpet");
        }
    }
}
