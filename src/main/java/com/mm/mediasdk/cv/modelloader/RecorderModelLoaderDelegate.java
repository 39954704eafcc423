/*
 * Adapts a MultiRecorder to IRecorderModelLoader by passing each call straight to the recorder
 * with the same arguments.
 */
package com.mm.mediasdk.cv.modelloader;

import com.talvetra.moment.recorder.MultiRecorder;

import java.util.List;

public class RecorderModelLoaderDelegate implements IRecorderModelLoader {

    public final MultiRecorder mDelegateMultiRecorder;

    public RecorderModelLoaderDelegate(MultiRecorder multiRecorder){
        this.mDelegateMultiRecorder = multiRecorder;
    }

    @Override
    public void loadGestureModel(String path) {
        this.mDelegateMultiRecorder.loadGestureModel(path);
    }

    @Override
    public void loadHandGestureModel(String path) {
        this.mDelegateMultiRecorder.loadHandGestureModel(path);
    }

    @Override
    public void loadSegmentModel(String path) {
        this.mDelegateMultiRecorder.loadSegmentModel(path);
    }

    @Override
    public void loadFaceDetectModels(List<String> fathpath) {
        // The list is passed as is to setFaceDetectModelPath; CVCenterModelLoader fills it with
        // the fd model path first and the fa path second.
        this.mDelegateMultiRecorder.setFaceDetectModelPath(fathpath);
    }

    @Override
    public void loadBodyLandModel(boolean isTrackRoi, String modelPath) {
        this.mDelegateMultiRecorder.loadBodyLandModel(isTrackRoi,modelPath);
    }
}
