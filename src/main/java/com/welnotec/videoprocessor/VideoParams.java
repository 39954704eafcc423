/*
 * Per-frame options for VideoProcessor on top of the inherited face parameters. The Java side sets
 * no defaults, so every switch starts false and every number starts at zero until the caller sets
 * it.
 */
package com.welnotec.videoprocessor;

import com.welnotec.FaceParams;
import com.welnotec.beauty.XCameraWarpLevelParams;

/**
 * Parameters of the video-stream face processor: face detection plus the per-frame switches
 * (beauty warp, skin, expression, eye state) and the warp levels.
 */
public class VideoParams extends FaceParams {
    public int face_alignment_version_;
    public boolean multifaces_switch_;
    public boolean beauty_switch_;
    public boolean skin_switch_;
    public boolean expression_switch_;
    public boolean eye_classify_switch_;
    public boolean track_switch_;
    public boolean face_warp_gradual_switch_;
    public int face_warp_gradual_thresh_;
    public int warp_type_;
    public float warp_level1_;
    public float warp_level2_;
    /**
     * Unlike BeautyWarpParams, the warp levels here are single values and one level group rather
     * than arrays with an entry per face.
     */
    public XCameraWarpLevelParams warp_level_group_;
    public int video_processor_frame_skip_;
    public boolean do_facedect_corp_center_;
    public int img_crop_type_;
    public float focal_length_multiply_;
}
