/*
 * Wraps a native face-features engine behind a long handle created in the constructor and freed by
 * Release or finalize. The static block loads the libraries with no error handling, so a failed
 * load throws during class initialization and no instance can be made. Only ExtractFeatures and
 * ExtractFeaturesV2 also need a loaded model. The other native-backed methods need just a live
 * handle, so they can run before LoadModel. Every public method that reads the handle directly is
 * synchronized, so native calls on one instance do not overlap.
 */
package com.ralvetec.facefeatures;

import com.ralvetec.MoxieMMFrame;
import com.ralvetec.MoxieOsUtils;
import com.ralvetec.MoxieReadFile2Bytes;

public class MoxieFeatures {
    //host obj.
    public long    mOBJPtr = 0;
    /**
     * Set by a successful LoadModel and cleared by Release; only ExtractFeatures and
     * ExtractFeaturesV2 check it.
     */
    public boolean         inited  = false;

    static {
        // No flag records a failure here; any load error propagates out of class initialization.
        if(MoxieOsUtils.isWindows())
        {
            System.loadLibrary("mmcv_base");
            System.loadLibrary("moxie_api_base");
            System.loadLibrary("moxie_api_facerecognition");
            System.loadLibrary("moxie_api_facefeature");
        }else{
            System.loadLibrary("c++_shared");
            System.loadLibrary("mmcv_base");
            System.loadLibrary("moxie_api_base");
            System.loadLibrary("moxie_api_facerecognition");
            System.loadLibrary("moxie_api_facefeature");
        }
    }

    public MoxieFeatures() {
        // Runs unconditionally, because reaching the constructor means the libraries already
        // loaded.
        Create();
    }
    /**
     * Needs only a live handle, not a loaded model; with no handle it returns 0.0f without calling
     * native code.
     */
    public synchronized float CompareFeatures(float[] FeaturesA, float[] FeaturesB) {
        if (mOBJPtr != 0) {
            return nativeCompareFeatures(mOBJPtr, FeaturesA, FeaturesB);
        }
        return 0.0f;
    }
    //create
    public synchronized void Create() {
        // Frees any old handle first so it is not lost, which also clears inited and forces a
        // fresh LoadModel.
        Release();
        mOBJPtr = nativeCreate();
    }

    public synchronized boolean ExtractAlignmentImgFromFrame(MoxieMMFrame frame, MoxieFeaturesParams params, MoxieFeaturesInfo info) {
        if (mOBJPtr != 0) {
            return nativeExtractAlignImgFromeFrame(mOBJPtr, frame, params, info);
        }

        return false;
    }

    public synchronized float[] ExtractFeatures(byte[] imagebuffer) {
        // Returns null when there is no handle or no model has loaded, so callers must check the
        // array before use.
        if (mOBJPtr != 0 && inited == true) {
            return nativeExtractFeatures(mOBJPtr, imagebuffer);
        }
        return null;
    }

    public synchronized boolean ExtractFeaturesV2(MoxieMMFrame frame, MoxieFeaturesParams params, MoxieFeaturesInfo info) {
        if (mOBJPtr != 0 && inited == true) {
            return nativeExtractFeatures_v2(mOBJPtr, frame, params, info);
        }
        return false;
    }

    public synchronized boolean ExtractFeaturesV3(MoxieMMFrame frame, MoxieFeaturesParams params,MoxieFeaturesInfo info) {
        // Unlike V2 there is no inited check, so this runs whether or not LoadModel succeeded.
        if (mOBJPtr != 0) {
            return nativeExtractFeatures_v3(mOBJPtr, frame, params, info);
        }
        return false;
    }

    public synchronized boolean ExtractTransMatixFromFrame(MoxieMMFrame frame, MoxieFeaturesParams params, MoxieFeaturesInfo info) {
        if (mOBJPtr != 0) {
            return nativeExtractTransFromeFrame(mOBJPtr, frame, params, info);
        }
        return false;
    }

    //load model.
    public synchronized boolean LoadModel(String ModelFilePath) {

        // After a success, later calls return true without reloading; after a failure the next
        // call tries again.
        if(mOBJPtr != 0 && inited == false) {
            byte[] buffer = MoxieReadFile2Bytes.StringPath2Bytes(ModelFilePath);
            inited =  nativeLoadModel(mOBJPtr, buffer);
        }
        return inited;
    }
    //load model.
    public synchronized boolean LoadModel(byte[] ModelBuffer) {

        if(mOBJPtr != 0 && inited == false){
            inited = nativeLoadModel(mOBJPtr, ModelBuffer);
        }

        return inited;
    }

    public synchronized byte[] ParesBigFeaturesToImgBuf(byte[] BigFeatures) {
        if (mOBJPtr != 0) {
            return nativeParesBigFeaturesToImgBuf(mOBJPtr, BigFeatures);
        }
        return null;
    }
    //release
    public synchronized void Release() {
        // After the first call mOBJPtr is 0, so repeated Release or finalize never frees the
        // handle twice.
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            inited  = false;
        }
    }

    public synchronized boolean MakeUpPostProc(MoxieMMFrame frame, MakeUpPostParams params,MakeUpPostInfo info){
        // Takes the makeup params and info types instead of the features types; like V3 it needs
        // only a live handle.
        if(mOBJPtr != 0){
            return nativeMakeUpPostProc(mOBJPtr, frame, params, info);
        }else{
            return false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Release is synchronized and guarded, so this does nothing if the handle was already
        // freed.
        super.finalize();
        Release();
    }

    public static native long  nativeCreate      ();
    public static native boolean  nativeLoadModel     (long ptr, byte[] modelbuffer);
    public static native float[]  nativeExtractFeatures(long ptr, byte[] imagebuffer);

    /**
     * This and the other two private natives are instance methods, so native code also receives
     * this object; the rest are static and get only the handle.
     */
    private native boolean nativeExtractAlignImgFromeFrame(long ptr, MoxieMMFrame frame, MoxieFeaturesParams params, MoxieFeaturesInfo info);

    public static native boolean nativeExtractFeatures_v2(long ptr, MoxieMMFrame frame, MoxieFeaturesParams params, MoxieFeaturesInfo info);

    public static native boolean nativeExtractFeatures_v3(long ptr, MoxieMMFrame frame, MoxieFeaturesParams params, MoxieFeaturesInfo info);

    private native boolean nativeExtractTransFromeFrame(long ptr, MoxieMMFrame frame, MoxieFeaturesParams params, MoxieFeaturesInfo info);

    public static native byte[] nativeParesBigFeaturesToImgBuf(long ptr, byte[] BigFeatures);

    public static native float    nativeCompareFeatures   (long ptr, float[] FeauturesA, float[] FeauturesB);
    public static native void     nativeRelease      (long ptr);

    private native boolean nativeMakeUpPostProc(long ptr, MoxieMMFrame frame, MakeUpPostParams params, MakeUpPostInfo info);
}
