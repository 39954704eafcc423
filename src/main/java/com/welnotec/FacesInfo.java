/*
 * facesinfo_ holds one SingleFaceInfo per face and starts as null.
 */
package com.welnotec;

/**
 * The faces found in a frame.
 */
public class FacesInfo {
    public SingleFaceInfo[] facesinfo_;
}
