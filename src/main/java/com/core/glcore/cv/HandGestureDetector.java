/*
 * Shared hand-gesture detector. create and loadModel lazily construct the HandGesture wrapper and
 * load a model; objectDetect copies the inherited rotation and flip values and the gesture type
 * into one reused params object and processes a frame; release drops the wrapper. These methods
 * lock on the instance, so they never interleave.
 */
package com.core.glcore.cv;

import android.text.TextUtils;

import com.welnotec.MMFrame;
import com.welnotec.handgesture.HandGesture;
import com.welnotec.handgesture.HandGestureInfo;
import com.welnotec.handgesture.HandGestureParams;

/**
 * Desc：初始化手势
 */
public class HandGestureDetector extends CVObjectDetector {

    public String modelPath;
    public HandGestureParams handGestureParams = new HandGestureParams();
    public HandGesture handGesture;
    public int handGestureType = 0;

    public static class Singleton {
        public static HandGestureDetector sInstance = new HandGestureDetector();
    }

    public static HandGestureDetector getInstance() {
        return Singleton.sInstance;
    }

    private void initHandGestureDetector() {
        if (handGesture == null) {
            handGesture = new HandGesture();
        }
    }

    @Override
    public synchronized void create() {
        initHandGestureDetector();

        // Reloads the last string path, so create after release restores that model.
        if (!TextUtils.isEmpty(modelPath)) {
            loadModel(modelPath);
        }
    }

    @Override
    public synchronized boolean loadModel(String filePath) {
        // Stored before the empty check, so an empty path also clears the remembered one.
        modelPath = filePath;
        initHandGestureDetector();

        if (!TextUtils.isEmpty(filePath)) {
            return handGesture.LoadModel(filePath);
        }
        return false;
    }

    @Override
    public synchronized Object objectDetect(Object dataInput) {
        MMFrame mmFrame = (MMFrame) dataInput;
        handGestureParams.restore_degree_ = restoreDegree;
        handGestureParams.rotate_degree_ = rotateDegree;
        handGestureParams.fliped_show_ = isFlip;
        handGestureParams.handgesture_type_ = handGestureType;

        // A fresh result object per call; with handGesture null, after release or before any
        // create or load, null is returned.
        HandGestureInfo handGestureInfo = new HandGestureInfo();
        if (handGesture != null) {
            handGesture.ProcessFrame(mmFrame, handGestureParams, handGestureInfo);
            return handGestureInfo;
        }
        return null;
    }

    @Override
    public synchronized void release() {
        if (handGesture != null) {
            handGesture.Release();
            handGesture = null;
        }
    }

    /**
     * Not synchronized; the new type takes effect on the next objectDetect.
     */
    public void setHandGestureType(int handGestureType) {
        this.handGestureType = handGestureType;
    }

    /**
     * Byte models leave modelPath unchanged, so a later create reloads the previous string path,
     * not these bytes.
     */
    @Override
    public synchronized boolean loadModel(byte[] filePath) {
        if (filePath == null) {
            return false;
        }

        initHandGestureDetector();
        return handGesture.LoadModel(filePath);
    }
}
