/*
 * Holds shared settings as public mutable fields. A new object means no rotation, no flip, a scale
 * of 1.0 and business type 0.
 */
package com.welnotec;

/**
 * Base of the parameter objects handed to the native detectors: image rotation, the rotation to
 * restore the output by, horizontal flip, scale and the business the call is made for.
 */
public class BaseParams {
    public int rotate_degree_ = 0;
    public int restore_degree_ = 0;
    public boolean fliped_show_ = false;
    public float scale_factor_ = 1.0f;
    public int business_type_ = 0;
}
