/*
 * Inputs to the makeup post-processing call, adding to the base rotation and flip settings;
 * fusion_type defaults to 3.
 */
package com.ralvetec.facefeatures;

import com.ralvetec.MoxieBaseParams;

public class MakeUpPostParams extends MoxieBaseParams {
    public int fusion_type = 3;
    public byte[] server_ret_data             = null;
    public float[] transform_mat              = null;
    public boolean encode_ret_buf             = false;
}
