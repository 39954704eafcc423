/*
 * Receives absolute model file paths from the loaders once a file is found;
 * RecorderModelLoaderDelegate forwards each call to a MultiRecorder.
 */
package com.mm.mediasdk.cv.modelloader;

import java.util.List;

public interface IRecorderModelLoader {

    public void loadGestureModel(String path);

    public void loadHandGestureModel(String path);

    public void loadSegmentModel(String path);

    public void loadFaceDetectModels(List<String> fathpath);

    public void loadBodyLandModel(boolean isTrackRoi, String modelPath);

}
