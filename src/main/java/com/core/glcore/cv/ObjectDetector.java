/*
 * Keeps one shared ObjectDetect, created lazily by create or by either loadModel, and runs frame
 * detection through it. release frees and clears it; a later create rebuilds it and reloads the
 * last model loaded by path.
 */
package com.core.glcore.cv;

import android.text.TextUtils;

import com.welnotec.MMFrame;
import com.welnotec.objectdetect.ObjectDetect;
import com.welnotec.objectdetect.ObjectDetectInfo;
import com.welnotec.objectdetect.ObjectDetectParams;

public class ObjectDetector {

  public static class Singleton {

    public static ObjectDetector sInstance = new ObjectDetector();
  }

  public static ObjectDetector getInstance() {
    return Singleton.sInstance;
  }

  public ObjectDetect objectDetect;
  public String modelPath;

  public ObjectDetector() {
  }

  private void initObjectDetect() {
    if (objectDetect == null) {
      objectDetect = new ObjectDetect();
    }
  }

  public void create() {
    initObjectDetect();

    // Only a path loaded through the String overload is remembered, so byte-array models are not
    // reloaded here.
    if (!TextUtils.isEmpty(modelPath)) {
      loadModel(modelPath);
    }
  }

  public boolean loadModel(final String path) {
    initObjectDetect();
    modelPath = path;
    return objectDetect.LoadModel(path);
  }

  public boolean loadModel(final byte[] path) {
    initObjectDetect();
    return objectDetect.LoadModel(path);
  }

  public void objectDetect(final MMFrame mmFrame, final ObjectDetectParams params,
      final ObjectDetectInfo outInfo) {

    // Needs create or loadModel after any release, since release sets objectDetect to null.
    objectDetect.ProcessFrame(mmFrame, params, outInfo);
  }

  public void release() {
    if (objectDetect != null) {
      objectDetect.Release();
      objectDetect = null;
    }
  }
}
