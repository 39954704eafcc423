/*
 * Maps integer camera error codes to fixed English messages. A static initializer fills the shared
 * map once, when the class loads, with one entry for each of the eleven constants (keys 1 to 11).
 * Callers look up a code's message through ErrorMap.
 */
package com.core.glcore.camera;

import java.util.HashMap;
import java.util.Map;

public class CameraErrorMap {
    public static final int ERROR_KEY_ADJUST_ORIETATION    = 4;
    public static final int ERROR_KEY_CHECK_AE_MODEL       = 10;
    public static final int ERROR_KEY_CHECK_IS_FRONT       = 6;
    public static final int ERROR_KEY_CLOSE_TORCH          = 9;
    public static final int ERROR_KEY_ISSUPPORT_FLASH      = 7;
    public static final int ERROR_KEY_OPEN_ERROR           = 1;
    public static final int ERROR_KEY_OPEN_TORCH           = 8;
    public static final int ERROR_KEY_SET_FLASHMODE        = 11;
    public static final int ERROR_KEY_START_CAMERA_PREVIEW = 3;
    public static final int ERROR_KEY_START_PREVIEW        = 2;
    public static final int ERROR_KEY_SWITCH_CAMERA        = 5;
    /**
     * Public, mutable and static, so entries can be changed from anywhere. HashMap.get returns
     * null for a code that has no entry.
     */
    public static Map<Integer, String> ErrorMap = new HashMap<>();

    static {
        ErrorMap.put(ERROR_KEY_OPEN_ERROR, "Open Camera Error");
        ErrorMap.put(ERROR_KEY_START_PREVIEW, "Start Preview Error");
        ErrorMap.put(ERROR_KEY_START_CAMERA_PREVIEW, "Start Camera Preview Error");
        ErrorMap.put(ERROR_KEY_ADJUST_ORIETATION, "Open Camera  Adjust Orietation Error");
        ErrorMap.put(ERROR_KEY_SWITCH_CAMERA, "Switch Camera Error");
        ErrorMap.put(ERROR_KEY_CHECK_IS_FRONT, "Camera Check Is Front Error");
        ErrorMap.put(ERROR_KEY_ISSUPPORT_FLASH, "Camera Check  ERROR_KEY_ISSUPPORT_FLASH Error");
        ErrorMap.put(ERROR_KEY_OPEN_TORCH, "Open Camera Torch  Error");
        ErrorMap.put(ERROR_KEY_CLOSE_TORCH, "Close Camera Torch Error");
        ErrorMap.put(ERROR_KEY_CHECK_AE_MODEL, "Camera Check  AE Mode Error");
        ErrorMap.put(ERROR_KEY_SET_FLASHMODE, "Camera Set flash mode Error");
    }
}
