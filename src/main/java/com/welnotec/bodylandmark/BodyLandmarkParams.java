/*
 * Boolean switches and one string for body landmark detection, all left at their defaults until
 * the caller assigns them.
 */
package com.welnotec.bodylandmark;

import com.welnotec.BaseParams;

/**
 * Body landmark detection parameters.
 */
public class BodyLandmarkParams extends BaseParams {
    public boolean debug_on_;
    public String debug_output_;
    public boolean detect_single_frame_;
    public boolean use_tracking_;
}
