/*
 * Wraps a native age-estimation object held as a long pointer, and loads the native libraries once
 * when the class is first used. The constructor creates the object, and LoadModel must succeed
 * before ProcessFrame passes frames on. mOBJPtr and inited are the state that every synchronized
 * method checks, and a pointer of zero means no object.
 */
package com.welnotec.faceattributes;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class FaceAge
{
    public long mOBJPtr=0;
    public boolean inited=false;

    static {
        if(OsUtils.isWindows()){
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_facerecognition");
            System.loadLibrary("mmcv_api_faceattributes");
        } else {
            System.loadLibrary("c++_shared");
            System.loadLibrary("MNN");
            System.loadLibrary("MNN_CL");
            System.loadLibrary("MNN_Express");
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_facerecognition");
            System.loadLibrary("mmcv_api_faceattributes");
        }
    }

    public FaceAge()
    {
        Create();
    }

    public synchronized void Create()
    {
        // The old object is freed first, so calling Create again does not leave it allocated.
        Release();
        mOBJPtr = nativeCreate();
    }

    public synchronized boolean LoadModel(String path)
    {
        if(mOBJPtr==0) return false;
        // Once a model is loaded, later loads are skipped; call Create to load a different model.
        if(inited) return true;
        byte[] val = ReadFile2Bytes.StringPath2Bytes(path);
        // A failed load leaves inited false, so a later call may retry.
        inited = nativeLoadModel(mOBJPtr, val);
        return inited;
    }

    public synchronized boolean LoadModel(byte[] val)
    {
        if(mOBJPtr==0) return false;
        if(inited) return true;

        inited = nativeLoadModel(mOBJPtr, val);
        return inited;
    }


    public synchronized boolean ProcessFrame(MMFrame mmframe, FaceAgeParams attr_param, FaceAgeInfo attr_info)
    {
        if(mOBJPtr==0) return false;
        // Without a loaded model, the frame never reaches native code.
        if(!inited) return false;

        return nativeProcessFrame(mOBJPtr, mmframe, attr_param, attr_info);
    }

    public synchronized void Release()
    {
        if(mOBJPtr!=0) {
            nativeRelease(mOBJPtr);
            // Zeroing the pointer makes a second Release, such as the one from finalize, do
            // nothing.
            mOBJPtr = 0;
            inited = false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Release();
    }



    public static native long nativeCreate();
    public static native boolean nativeLoadModel(long ptr, byte[] val);
    public static native boolean nativeProcessFrame(long ptr, MMFrame mmframe, FaceAgeParams attr_param, FaceAgeInfo attr_info);
    public static native void nativeRelease(long ptr);
}
