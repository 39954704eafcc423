package com.welnotec.handgesture;

/**
 * Hand gesture detection result, filled by the native side.
 */
public class HandGestureInfo {

}
