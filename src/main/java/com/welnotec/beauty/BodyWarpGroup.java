/*
 * Holds three float levels for one person, read by the body warp.
 */
package com.welnotec.beauty;

/**
 * The body beauty levels of one person.
 */
public class BodyWarpGroup {
    public float body_width_;
    public float legs_length_;
    public float up_body_scale_factor_;
}
