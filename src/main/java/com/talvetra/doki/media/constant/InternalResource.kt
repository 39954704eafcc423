/*
 * Holds the file names of bundled PNG mask and lookup-table images as strings in one singleton
 * object. Every field is a var, so any caller can reassign a name at runtime, and later reads see
 * the new value.
 */
package com.talvetra.doki.media.constant

object InternalResource {

    // 颜色混合使用
    var BLEND_LOOKUP_TABLE_L = "blend_lookup_table_l.png"

    var BLEND_LOOKUP_TABLE = "blend_lookup_table.png"

    var CX_COLOR_ENHANCEMENT_CURVE = "CXColorEnhancementCurve.png"
    var CX_COLOR_ENHANCEMENT_LOOKUP = "CXColorEnhancementLookup.png"

    var CX_COLOR_ENHANCEMENT_LOOKUP_X = "CXColorEnhancementLookupX.png"

    var CX_FACE_DEFECTS_MASK = "face_defects_mask.png"

    var CX_FACE_MASK_137 = "face_mask_137.png"

    var CX_FACESHADOW_MASK = "faceshadow_mask.png"

    var LIPS_MASK_137 = "lips_mask_137.png"

    var LIPS_MASK_YC_137 = "lips_mask_yc_137.png"

    var TOOTH_MASK_137 = "tooth_mask_137.png"


    var LIPS_HIGHLIGHT_MASK = "lips_highlight_mask.png"

    var SKIN_SMOOTHING_MASK = "skin_smoothing_mask.png"

    var TEETH_WHITEN_MASK = "teeth_whiten_mask.png"

    /**
     * This name has two dots, so it only matches when the whole string, including the ".tw" part,
     * is kept.
     */
    var LOOKUP_TABLE_TW = "lookup_table.tw.png"


    var PUPIL_LOOKUP_MASK = "pupil_lookup_mask.png"

    var QUHEI = "quhei.png"

    var SKIN_Q_MASK_2 = "skin_q_mask_2.png"

    var PUPIL_MASK = "pupil_mask.png"


    var FACE_MASK = "face_mask.png"
}
