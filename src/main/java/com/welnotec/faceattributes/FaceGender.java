/*
 * Wraps a native gender-classification object held as a long pointer, with the native libraries
 * loaded in a static block. The object goes through create, load model, process frames and
 * release. Each public method is synchronized and checks mOBJPtr and inited, so calls made out of
 * order return false instead of reaching native code.
 */
package com.welnotec.faceattributes;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class FaceGender
{
    public long mOBJPtr=0;
    public boolean inited=false;

    static {
        if(OsUtils.isWindows()){
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_facerecognition");
            System.loadLibrary("mmcv_api_facegender");
        } else {
            System.loadLibrary("c++_shared");
            // Unlike the age class, the non-Windows branch loads no MNN libraries here.
            System.loadLibrary("mmcv_base");
            System.loadLibrary("mmcv_api_base");
            System.loadLibrary("mmcv_api_facerecognition");
            System.loadLibrary("mmcv_api_facegender");
        }
    }

    public FaceGender()
    {
        Create();
    }

    public synchronized void Create()
    {
        // Releasing before creating replaces any existing object rather than leaking it.
        Release();
        mOBJPtr = nativeCreate();
    }

    public synchronized boolean LoadModel(String path)
    {
        if(mOBJPtr==0) return false;
        // A model that is already loaded is kept, and true is returned without reading the path.
        if(inited) return true;
        byte[] val = ReadFile2Bytes.StringPath2Bytes(path);
        inited = nativeLoadModel(mOBJPtr, val);
        return inited;
    }

    public synchronized boolean LoadModel(byte[] val)
    {
        if(mOBJPtr==0) return false;
        if(inited) return true;

        // The native result is stored directly, so false means no model is usable.
        inited = nativeLoadModel(mOBJPtr, val);
        return inited;
    }


    public synchronized boolean ProcessFrame(MMFrame mmframe, FaceGenderParams gen_param, FaceGenderInfo gen_info)
    {
        if(mOBJPtr==0) return false;
        if(!inited) return false;

        return nativeProcessFrame(mOBJPtr, mmframe, gen_param, gen_info);
    }

    public synchronized void Release()
    {
        if(mOBJPtr!=0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            // Clearing inited means a new model must be loaded after the next Create.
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
    public static native boolean nativeProcessFrame(long ptr, MMFrame mmframe, FaceGenderParams gen_param, FaceGenderInfo gen_info);
    public static native void nativeRelease(long ptr);
}
