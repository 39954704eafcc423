/*
 * Callback interface with one method that receives a boolean hasFace flag.
 */
package com.dorviria.mcamera.AnimojiUtils;

public interface OnFaceDetectListener {
    void hasFaceDetectInfo(boolean hasFace);
}
