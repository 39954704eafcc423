/*
 * Point with a float score, used for per-person joint arrays.
 */
package com.ralvetec;

public class MoxieMMJoint extends MoxieMMPoint
{
    public float score_ = 0.0f;
}
