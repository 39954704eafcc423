/*
 * Drives a native object held as a long handle. The constructor creates it, LoadModel passes three
 * model buffers once, and DetectMeanFace and ProcessFrame send a frame with FaceParams to native
 * code, which writes into a FaceRigInfo. ProcessFrame also forwards a caller-supplied model_name
 * byte array. Unlike loading, the two frame methods check only that a handle exists, not inited,
 * so their result is whatever native code returns. Release and finalize free the handle, and the
 * static block loads the native libraries at class initialization.
 */
package com.welnotec.facerig;

import com.welnotec.FaceParams;
import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class FaceRig
{
    public long mOBJPtr = 0;
    public boolean inited = false;

    public FaceRig(){
        Create();
    }

    /**
     * Private and called only from the constructor, so mOBJPtr is normally 0 here; the check frees
     * an existing handle directly and leaves inited alone.
     */
    private void Create(){
        if(mOBJPtr != 0){
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = nativeCreate();
    }

    public synchronized boolean LoadModel(String path_manga,
                                          String path_2d_head,
                                          String path_3d_head){

        // Loads at most once: a successful load makes later calls return true without native work,
        // while a failure leaves inited false so the call can be retried.
        if(mOBJPtr != 0 && inited == false){
            byte path_manga_byte[] = ReadFile2Bytes.StringPath2Bytes(path_manga);
            byte path_2d_head_byte[] = ReadFile2Bytes.StringPath2Bytes(path_2d_head);
            byte path_3d_head_byte[] = ReadFile2Bytes.StringPath2Bytes(path_3d_head);

            inited = nativeLoadModel(mOBJPtr, path_manga_byte, path_2d_head_byte, path_3d_head_byte);
        }
        return inited;
    }


    public synchronized boolean LoadModel(byte[] path_manga,
                                          byte[] path_2d_head,
                                          byte[] path_3d_head){

        // Byte-array overload with the same once-only guard; the buffers go to native code as
        // given.
        if(mOBJPtr != 0 && inited == false){
            inited = nativeLoadModel(mOBJPtr, path_manga, path_2d_head, path_3d_head);
        }
        return inited;
    }

    public synchronized boolean DetectMeanFace(MMFrame mmframe, FaceParams faceParams, FaceRigInfo info ){
        // Only the handle is checked, so this can be called before LoadModel; the native result is
        // returned unchanged.
        if (mOBJPtr != 0 ) {
            return nativeDetectMeanFace(mOBJPtr, mmframe, faceParams, info);
        }
        return false;
    }


    public synchronized boolean ProcessFrame(MMFrame mmframe, FaceParams faceParams, byte[] model_name, FaceRigInfo info ){
        // model_name is forwarded unchanged with the frame; without a handle, false comes back and
        // info is not written.
        if (mOBJPtr != 0 ) {
            return nativeProcessFrame(mOBJPtr, mmframe, faceParams, model_name, info);
        }
        return false;
    }

    public synchronized void Release(){
        // Only the handle is cleared here; a later LoadModel sees mOBJPtr as 0, skips native code
        // and returns the stored inited value.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
        }
        mOBJPtr = 0;
    }

    public void finalize() throws Throwable {
        // Release accepts a zero handle, so finalize after an explicit Release makes no native
        // call.
        super.finalize();
        Release();
    }

    public static native long nativeCreate();
    public static native boolean nativeLoadModel(long FlowOBJPtr,
                                                  byte[] path_manga,
                                                  byte[] path_2d_head,
                                                  byte[] path_3d_head);
    public static native boolean nativeProcessFrame(long FlowOBJPtr, MMFrame mmframe, FaceParams faceParams, byte[] model_name, FaceRigInfo info );
    public static native boolean nativeDetectMeanFace(long FlowOBJPtr, MMFrame mmframe, FaceParams faceParams, FaceRigInfo info );
    public static native void nativeRelease(long FlowOBJPtr);

    static {
        // The Windows list names the final library with its lib prefix; both lists end with the
        // facerig library.
        if( OsUtils.isWindows() ){
            System.loadLibrary("mmcv_base") ;
            System.loadLibrary("mmcv_api_base") ;
            System.loadLibrary("mmcv_api_facerecognition") ;
            System.loadLibrary("mmcv_api_faceattributes") ;
            System.loadLibrary("mmcv_api_beauty") ;
            System.loadLibrary("mmcv_api_imagequality") ;
            System.loadLibrary("mmcv_api_facefeatures") ;
            System.loadLibrary("mmcv_api_faceprocessor") ;
            System.loadLibrary("mmcv_api_videoprocessor") ;
            System.loadLibrary("libmmcv_api_facerig") ;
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
            System.loadLibrary("mmcv_api_facerig");
        }
    }
}
