/*
 * A plain mutable holder with public fields that stay zero or null until the caller fills them
 * before passing the frame to a native call.
 */
package com.ralvetec;

/**
 * One image handed to the Moxie native detectors: the pixel bytes, their length, the pixel format
 * code, the size and the row stride in bytes.
 */
public class MoxieMMFrame {
    public int    format_   = 0;
    public int    width_    = 0;
    public int    height_   = 0;
    public int    step_     = 0;
    public int    data_len_ = 0;
    public byte[] data_ptr_ = null;
}
