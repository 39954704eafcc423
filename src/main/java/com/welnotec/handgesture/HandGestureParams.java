/*
 * Input holder; handgesture_type_ chooses the gestures to look for and starts at zero.
 */
package com.welnotec.handgesture;

import com.welnotec.BaseParams;

/**
 * Hand gesture detection input: which gestures to look for.
 */
public class HandGestureParams extends BaseParams {
    public int handgesture_type_;
}
