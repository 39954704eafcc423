/*
 * Output holder for the makeup post-processing call: four buffers, each kept in raw and encoded
 * form, with a width and height recorded only for the raw forms, all sizes zero until set.
 */
package com.ralvetec.facefeatures;

public class MakeUpPostInfo {
    public byte[] D_raw_buf;
    public byte[] E_raw_buf;
    public byte[] F_raw_buf;
    public byte[] mouth_mask_raw_buf;

    public byte[] D_encoded_buf;
    public byte[] E_encoded_buf;
    public byte[] F_encoded_buf;
    public byte[] mouth_mask_encoded_buf;

    public int D_raw_buf_width  = 0;
    public int D_raw_buf_height = 0;
    public int E_raw_buf_width  = 0;
    public int E_raw_buf_height = 0;
    public int F_raw_buf_width  = 0;
    public int F_raw_buf_height = 0;
    public int mouth_mask_raw_buf_width  = 0;
    public int mouth_mask_raw_buf_height = 0;
}
