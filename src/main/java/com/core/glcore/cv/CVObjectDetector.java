/*
 * Base for detectors that share a create, load-model, detect and release lifecycle and carry
 * orientation state: restore and rotate degrees plus a flip flag, which subclasses copy into their
 * own parameters when detecting. Input and result are plain Objects, so subclasses cast them.
 */
package com.core.glcore.cv;

public abstract class CVObjectDetector {

    public int restoreDegree = 0;
    public int rotateDegree = 0;
    public boolean isFlip = false;

    public int getRestoreDegree() {
        return restoreDegree;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public boolean isFlip() {
        return isFlip;
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    public void setRestoreRotate(int restoreDegree) {
        this.restoreDegree = restoreDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public abstract void create();

    public abstract boolean loadModel(String filePath);

    public abstract boolean loadModel(byte[] filePath);

    public abstract Object objectDetect(Object dataInput);

    public abstract void release();


}
