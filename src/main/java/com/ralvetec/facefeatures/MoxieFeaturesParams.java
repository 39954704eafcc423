package com.ralvetec.facefeatures;

import com.ralvetec.MoxieBaseParams;

/**
 * Per-call options; multi-person arrays are indexed per face and must agree in length.
 */
public class MoxieFeaturesParams extends MoxieBaseParams {

    public class BigFeatureVersion {
        public static final int V0 = 1597463007;
        public static final int V1 = 1597463022;
        public static final int V2 = 1597462955;
        public static final int V3 = 1597462989;
    }

    /**
     * Defaults to V3; any other version must be one of the BigFeatureVersion constants.
     */
    public int big_features_version_ = BigFeatureVersion.V3; //default version;
    public int align_img_size_       = 400;

    public float[][] multi_landmarks_137_; //Need to ensure the number of people corresponds ;
    public float[][] multi_landmarks_96_; //Need to ensure the number of people corresponds ;
    public float[][] multi_euler_angles_; //Need to ensure the number of people corresponds ;

    public int[] multi_tracking_id_;

    public boolean encode_imgbuf_ = true;
}
