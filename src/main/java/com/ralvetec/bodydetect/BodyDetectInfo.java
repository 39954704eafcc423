/*
 * Result holder for body detection: boxes, per-person joints, a score, code and message.
 */
package com.ralvetec.bodydetect;

import com.ralvetec.MoxieMMBox;
import com.ralvetec.MoxieMMJoint;

public class BodyDetectInfo {
    public MoxieMMBox[] detect_results_;
    public MoxieMMJoint[][] multi_person_;
    public float user_score;
    public int ecode;
    public String message;
}
