/*
 * Singleton object holding the string keys for each makeup rendering type, plus one integer age
 * default; all fields are mutable vars.
 */
package com.talvetra.doki.media.constant

object MakeupStyle {
    var MAKEUP_TYPE_FACE_BLEND = "makeup_type_blend"    //腮红和阴影
    var MAKEUP_TYPE_EYE_SPARKLE = "make_type_eye_sparkle"   //眼部微闪
    var MAKEUP_TYPE_SHADOW_BLEND = "makeup_type_shadow_blend"   //眼影和眼睑
    var MAKEUP_TYPE_EYE_BLEND = "makeup_type_eye_blend"     //美瞳
    var MAKEUP_TYPE_EYE_BROW = "makeup_type_eye_brow"   //眉型
    var MAKEUP_TYPE_LIP_STICK = "makeup_type_lip_stick"     //唇彩
    var MAKEUP_TYPE_PUPIL = "makeup_type_pupil"         //瞳孔增强
    var DEFAULT_CHILD_AGE = 10
}
