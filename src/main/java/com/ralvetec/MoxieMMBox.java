/*
 * Rectangle extended with a score, a class index and a class name.
 */
package com.ralvetec;

public class MoxieMMBox extends MoxieMMRect {
    public float  score_       =   0.0f;
    public int    class_index_ =   0;
    public String class_name_  =   "NAN";
}
