package com.dorviria.mcamera.mask.facewarp;

/**
 * Slider keys given to changeFaceBeautyValue; values must match those strings exactly.
 */
public interface FaceBeautyID {
    String BIG_EYE = "big_eye";//大眼
    String THIN_FACE = "thin_face";//瘦脸——>精细瘦脸
    String FACE_WIDTH = "face_width";//窄脸
    String JAW_SHAPE = "jaw_shape";//下颚
    String SHORTEN_FACE = "shorten_face";//短脸-->人脸长度
    String CHIN_LENGTH = "chin_length";//下巴
    String FOREHEAD = "forehead";//额头
    String EYE_TILT = "eye_tilt";//眼睛角度
    String EYE_DISTANCE = "eye_distance";//眼睛间距
    String NOSE_LIFT = "nose_lift";//鼻子位置
    String NOSE_SIZE = "nose_size";//鼻子大小
    String NOSE_WIDTH = "nose_width";//鼻翼
    String NOSE_RIDGE_WIDTH = "nose_ridge_width";//鼻梁
    String NOSE_TIP_SIZE = "nose_tip_size";//鼻头
    String LIP_THICKNESS = "lip_thickness";//嘴唇丰厚
    String MOUTH_SIZE = "mouth_size";//嘴唇大小

    /**
     * These have no case in the face warp filter, so it drops them.
     */
    String SKIN_WHITENING = "skin_whitening";
    String SKIN_SMOOTH = "skin_smooth";

}
