/*
 * Loads computer-vision model files for a recorder. Each load method asks CVCenter to prepare a
 * detector identified by a number, and the prepared callback checks the matching entry of the
 * init-state map, looks up the model file through ModelResourceManager and hands its absolute path
 * to the IRecorderModelLoader. Each method returns at once when CV is off or no recorder loader is
 * set. Face rig works differently: it installs a global FaceRigHandler that reads model bytes on
 * demand, guarded by a loading flag that release() resets.
 */
package com.mm.mediasdk.cv.modelloader;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.core.glcore.util.FaceRigHandler;
import com.core.glcore.util.FacerigHelper;
import com.galravan.mdlog.MDLog;
import com.talvetra.cvcenter.CVCenter;
import com.talvetra.cvcenter.interfaces.DetectorListener;
import com.talvetra.resdownloader.ModelLoadCallback;
import com.talvetra.resdownloader.manager.ModelResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CVCenterModelLoader extends SimpleModelLoader {


    /**
     * Set to true when loadFaceRigModel starts a request and left true after success, so further
     * calls do nothing until a failure path or release() clears it.
     */
    public boolean faceRigIsLoadingOrIsLoaded = false;

    public CVCenterModelLoader(IRecorderModelLoader recorderModelLoader) {
        super(recorderModelLoader);
    }

    /**
     * True means skip loading: either MediaModuleGlobalConfig reports no CV, or the recorder
     * loader is null because release() cleared it or the constructor received null.
     */
    private boolean checkReturn(){
        return !MediaModuleGlobalConfig.hasCV() || mRecorderModelLoader == null;
    }


    private void loadFacerigV3Modle(){

        // Replaces the process-wide FacerigHelper handler; only the three model callbacks do work,
        // each fetching a file through getResourceThenLoad and returning its bytes, while the
        // other callbacks are no-ops and feature assembly returns an empty array.
        FacerigHelper.faceRigHandler = new FaceRigHandler() {
            @Override
            public byte[] onLoadFdModel() {
                File man = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_mace_fd_model");
                return readModelData(man);
            }

            @Override
            public byte[] onLoadFaModel() {
                File man = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_fa_model");
                return readModelData(man);
            }

            @Override
            public byte[] onLoadFaceRigModel() {
                File man = ModelResourceManager.getInstance().getResourceThenLoad("mmcv_android_facerigv3_model");
                return readModelData(man);
            }

            @Override
            public void onStartFaceRigModel() {

            }

            @Override
            public void onStopFaceRigModel() {

            }

            @Override
            public void onFaceRigStatusChanged(boolean inited, FaceRigHandler.FaceRigAnim anim) {

            }

            @Override
            public void onFaceDetect(int faceCount) {

            }

            @Override
            public byte[] onAssembleFaceRigFeature() {
                return new byte[0];
            }

            @Override
            public void onSaveFadeRigFeature(byte[] bytes) {

            }
        };

    }


    /**
     * Reads the file into one array sized by available() with a single read call; a null or
     * missing file gives null, and errors are logged under the SDK_VIDEO_SDK tag instead of being
     * thrown.
     */
    private byte[] readModelData(File f) {
        FileInputStream fis = null;
        byte[] encodeRules = null;
        try {
            if (f != null && f.exists()) {
                fis = new FileInputStream(f);
                encodeRules = new byte[fis.available()];
                fis.read(encodeRules);
            }
        } catch (Throwable e) {
            MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {

            }
        }
        return encodeRules;
    }


    @Override
    public void load137FaceDetectModel(ModelLoadCallback callbackAdapter) {

        if (checkReturn()) return;

        //检查本地模型是否存在
        File fa = ModelResourceManager.getInstance().getResource("mmcv_android_fa_model");
        File fd = ModelResourceManager.getInstance().getResource("mmcv_android_mace_fd_model");


        // Both branches put the fd model path at index 0 and the fa path at index 1, the same
        // order loadFaceDetectModel uses.
        List<String> modlePath = new ArrayList<>();

        // If either file is absent, detector 12 is prepared first and both files are looked up
        // again in the callback; if both are present, the paths go to the recorder directly and
        // onSuccess fires before this method returns.
        if(null == fd || !fd.exists() || null == fa || !fa.exists()){

            CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
                @Override
                public void onPrepared(Map<Integer, Boolean> initState) {
                    // release() may have cleared the loader between the request and this callback,
                    // and in that case neither onSuccess nor onFailed is called.
                    if(mRecorderModelLoader == null){
                        return;
                    }
                    File fa = ModelResourceManager.getInstance().getResource("mmcv_android_fa_model");
                    File fd = ModelResourceManager.getInstance().getResource("mmcv_android_mace_fd_model");
                    // Unlike loadFaceDetectModel, this path ignores initState and decides only on
                    // whether the files now exist; failure is reported to the callback with code
                    // 0.
                    if(null == fd || !fd.exists() || null == fa || !fa.exists()){
                        MDLog.e("SDK_VIDEO_SDK", "MMCV模型加载失败", null);
                        if(callbackAdapter != null){
                            callbackAdapter.onFailed(0, "MMCV模型加载失败");
                        }
                        return;
                    }
                    modlePath.add(0,fd.getAbsolutePath());
                    modlePath.add(1,fa.getAbsolutePath());
                    mRecorderModelLoader.loadFaceDetectModels(modlePath);
                    if(callbackAdapter != null){
                        callbackAdapter.onSuccess();
                    }
                }
            }, 12);

        }else {
            modlePath.add(0,fd.getAbsolutePath());
            modlePath.add(1,fa.getAbsolutePath());
            mRecorderModelLoader.loadFaceDetectModels(modlePath);
            if(null != callbackAdapter){
                callbackAdapter.onSuccess();
            }
        }

    }

    @Override
    public void loadBodyLandModel() {

        if(checkReturn()) return;

        CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
            @Override
            public void onPrepared(Map<Integer, Boolean> initState) {
                // The init-state entry for 5, the same number passed to prepareDetector, must be
                // true; a missing body landmark file is skipped silently, and the path is loaded
                // with isTrackRoi set to true.
                if (mRecorderModelLoader != null && initState.get(5)) {
                    File bodyLand = ModelResourceManager.getInstance().getResource("mmcv_android_bodylandmark_model");
                    if (null != bodyLand && bodyLand.exists()) {
                        mRecorderModelLoader.loadBodyLandModel(true, bodyLand.getAbsolutePath());
                    }
                }
            }
        }, 5);
    }



    @Override
    public void loadFaceDetectModel() {


        if(checkReturn()) return;


        CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
            @Override
            public void onPrepared(Map<Integer, Boolean> initState) {
                // Uses the same file pair and order as load137FaceDetectModel, but is gated on
                // init-state entry 12 and takes no callback, so a failure shows only in the log.
                if (mRecorderModelLoader != null && initState.get(12)) {
                    File fa = ModelResourceManager.getInstance().getResource("mmcv_android_fa_model");
                    File fd = ModelResourceManager.getInstance().getResource("mmcv_android_mace_fd_model");
                    if (null == fd || !fd.exists() || null == fa || !fa.exists()) {
                        MDLog.e("SDK_VIDEO_SDK", "MMCV模型加载失败", null);
                        return;
                    }
                    List<String> modlePath = new ArrayList<>();
                    modlePath.add(0, fd.getAbsolutePath());
                    modlePath.add(1, fa.getAbsolutePath());
                    mRecorderModelLoader.loadFaceDetectModels(modlePath);
                }
            }
        }, 12);
    }

    @Override
    public void loadFaceRigModel() {


        if(checkReturn()) return;



        if(faceRigIsLoadingOrIsLoaded){
            return;
        }
        faceRigIsLoadingOrIsLoaded = true;

            CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
                @Override
                public void onPrepared(Map<Integer, Boolean> initState) {
                    if(mRecorderModelLoader == null){
                        // Each failure path clears the flag so that a later call can try again.
                        faceRigIsLoadingOrIsLoaded = false;
                        return;
                    }
                    if (initState.get(9)) {
                        File facerig = ModelResourceManager.getInstance().getResource("mmcv_android_facerigv3_model");
                        if (null == facerig || !facerig.exists()) {
                            faceRigIsLoadingOrIsLoaded = false;
                            return;
                        }
                        // The recorder loader is not called here; the models are read through the
                        // installed handler when its callbacks are invoked.
                        loadFacerigV3Modle();
                        faceRigIsLoadingOrIsLoaded = true;
                    } else {
                        faceRigIsLoadingOrIsLoaded = false;
                    }
                }
            }, 9);



    }

    @Override
    public void loadGestureModel() {


        if(checkReturn()) return;

            CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
                @Override
                public void onPrepared(Map<Integer, Boolean> initState) {
                    if(mRecorderModelLoader == null){
                        return;
                    }
                    // Gesture, hand gesture and segment loading follow one pattern: the init-state
                    // entry for the requested number must be true and the model file must exist,
                    // otherwise the call ends with no log and no callback.
                    if (initState.get(2)) {
                        File od = ModelResourceManager.getInstance().getResource("mmcv_android_od_model");
                        if (null == od || !od.exists()) {
                            return;
                        }
                        mRecorderModelLoader.loadGestureModel(od.getAbsolutePath());
                    }
                }
            }, 2);


    }

    @Override
    public void loadHandGestureModel() {
        if(checkReturn()) return;
            CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
                @Override
                public void onPrepared(Map<Integer, Boolean> initState) {
                    if(mRecorderModelLoader == null){
                        return;
                    }
                    if (initState.get(10)) {
                        File handGesture = ModelResourceManager.getInstance().getResource("mmcv_android_handgesture_model");
                        if (null == handGesture || !handGesture.exists()) {
                            return;
                        }
                        mRecorderModelLoader.loadHandGestureModel(handGesture.getAbsolutePath());
                    }
                }
            }, 10);


    }

    @Override
    public void loadSegmentModel() {

        if(checkReturn()) return;


            CVCenter.getInstance().prepareDetector( new DetectorListener.OnDetectorPreparedListener() {
                @Override
                public void onPrepared(Map<Integer, Boolean> initState) {

                    if(mRecorderModelLoader == null){
                        return;
                    }
                    if (initState.get(3)) {
                        File sg = ModelResourceManager.getInstance().getResource("mmcv_android_mace_moment_sg_model");
                        if (null == sg || !sg.exists()) {
                            return;
                        }
                        mRecorderModelLoader.loadSegmentModel(sg.getAbsolutePath());
                    }
                }
            }, 3);

    }


    @Override
    public void release(){
        // Clears the recorder loader first, so callbacks still pending afterwards see null and
        // stop; then it drops the global face rig handler and resets the flag so loadFaceRigModel
        // can run again.
        super.release();
        FacerigHelper.faceRigHandler = null;
        faceRigIsLoadingOrIsLoaded = false;
    }


}
