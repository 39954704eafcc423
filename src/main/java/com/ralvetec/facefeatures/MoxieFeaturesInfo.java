package com.ralvetec.facefeatures;

/**
 * Per-face result arrays filled by the native calls; outer index is the face.
 */
public class MoxieFeaturesInfo {

    public byte[][] face_img_encode_buf_; //原始图像的编码结果

    // wrapaffine 完成之后的输出的mat
    public float[][] wrapaffine_matrices_;

    // encoding outs
    public byte[][] face_big_features_; //bigfeatures
    public byte[][] face_img_origin_buf_;

    // raw out : 推理结果
    public float[][] face_small_features_;

}
