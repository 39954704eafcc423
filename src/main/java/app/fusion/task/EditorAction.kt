/*
 * Defines the fixed set of photo editor actions. Each action pairs an integer code, a lowercase
 * string key and a string resource id for its display name. Codes follow declaration order from 0
 * to 38, then jump to 48 through 54, so a code matches its ordinal only up to ACTION_HAIR. The
 * companion object declares no members here.
 */
package app.fusion.task

import com.zenmerex.pep.R

/**
 * Each constant's desc is usually its name in lowercase, but not always.
 * ADJUST_REMOVE_NASOLABIAL_FOLDS uses the singular "adjust_remove_nasolabial_fold", and
 * ACTION_FORMULA uses "action_makeup_formula". Deriving desc from name, or looking up a constant
 * by desc that way, would therefore miss these entries.
 */
enum class EditorAction(val code: Int, val desc: String, val actionNameRes: Int) {
    /**
     * Code 0 is the placeholder for no selected action. It is also the constant with ordinal 0.
     */
    ACTION_NONE(0, "action_none", R.string.editor_name_action_none),
    ACTION_HOME(1, "action_home", R.string.editor_name_action_home),
    ACTION_MAKEUP_ADJUST(2, "action_makeup_adjust", R.string.editor_name_action_makeup_adjust),
    ACTION_MAKEUP_CATEGORY(
        3,
        "action_makeup_category",
        R.string.editor_name_action_makeup_category
    ),
    ACTION_MAKEUP(4, "action_makeup", R.string.editor_name_action_makeup),
    ACTION_JIGSAW(5, "action_jigsaw", R.string.editor_name_action_jigsaw),
    ACTION_CLOTHES(6, "action_clothes", R.string.editor_name_action_clothes),
    ACTION_FILTERS(7, "action_filters", R.string.editor_name_action_filters),
    ACTION_FILTERS_ADJUST(
        8,
        "action_filters_adjust",
        R.string.editor_name_action_filters_adjust
    ),
    ACTION_WATERMARK(9, "action_watermark", R.string.editor_name_action_watermark),
    ACTION_BG_BLUR(10, "action_bg_blur", R.string.editor_name_action_bg_blur),
    ACTION_BG_BLUR_ADJUST(
        11,
        "action_bg_blur_adjust",
        R.string.editor_name_action_bg_blur_adjust
    ),
    ACTION_BEAUTY_FACE(12, "action_beauty_face", R.string.editor_name_action_beauty_face),
    ACTION_OTHER_TOOLS(13, "action_other_tools", R.string.editor_name_action_other_tools),
    /**
     * From here to ADJUST_NOSE_WIDTH (codes 14 to 32), every desc uses the adjust_ prefix instead
     * of action_. The codes stay contiguous with the action entries before them.
     */
    ADJUST_SKIN_SMOOTH(14, "adjust_skin_smooth", R.string.editor_name_adjust_skin_smooth),
    ADJUST_BIG_EYE(15, "adjust_big_eye", R.string.editor_name_adjust_big_eye),
    ADJUST_THIN_FACE(16, "adjust_thin_face", R.string.editor_name_adjust_thin_face),
    ADJUST_REMOVE_SPOT(17, "adjust_remove_spot", R.string.editor_name_adjust_remove_spot),
    ADJUST_LIQUEFACTION(18, "adjust_liquefaction", R.string.editor_name_adjust_liquefaction),
    ADJUST_HIGH_LIGHT(19, "adjust_high_light", R.string.editor_name_adjust_high_light),
    ADJUST_FILM_GRAIN(20, "adjust_film_grain", R.string.editor_name_adjust_film_grain),
    ADJUST_FACE_ILLUMINATION(
        21,
        "adjust_face_illumination",
        R.string.editor_name_adjust_face_illumination
    ),
    ADJUST_CROP(22, "adjust_crop", R.string.editor_name_adjust_crop),
    ADJUST_BRIGHTNESS(23, "adjust_brightness", R.string.editor_name_adjust_brightness),
    ADJUST_SHADOW(24, "adjust_shadow", R.string.editor_name_adjust_shadow),
    ADJUST_WATERMARK(25, "adjust_watermark", R.string.editor_name_adjust_watermark),
    ADJUST_MAKEUP_INTENSITY(
        26,
        "adjust_makeup_intensity",
        R.string.editor_name_adjust_makeup_intensity
    ),
    ADJUST_SKIN_COLOR(27, "adjust_skin_color", R.string.editor_name_adjust_skin_color),
    ADJUST_EYEBROW(28, "adjust_eyebrow", R.string.editor_name_adjust_eyebrow),

    ADJUST_AUTO_BEAUTY(29, "adjust_auto_beauty", R.string.editor_name_adjust_auto_beauty),

    ADJUST_REMOVE_EYE_BAG(
        30,
        "adjust_remove_eye_bag",
        R.string.editor_name_adjust_remove_eye_bag
    ),

    //去法令纹
    ADJUST_REMOVE_NASOLABIAL_FOLDS(
        31, "adjust_remove_nasolabial_fold",
        R.string.editor_name_adjust_remove_nasolabial_folds
    ),
    ADJUST_NOSE_WIDTH(32, "adjust_nose_width", R.string.editor_name_adjust_nose_width),
    ACTION_ROLE_LIST(33, "action_role_list", R.string.editor_name_action_role_list),

    ACTION_CLOTH_ACTION(34, "action_cloth_action", R.string.editor_name_action_cloth_action),
    ACTION_OTHER_EFFECT_2D(
        35,
        "action_other_effect_2d",
        R.string.editor_name_action_other_effect_2d
    ),
    ACTION_OTHER_EFFECT_3D(
        36,
        "action_other_effect_3d",
        R.string.editor_name_action_other_effect_3d
    ),
    ACTION_ROLE_ACTION(37, "action_role_action", R.string.editor_name_action_role_action),
    ACTION_HAIR(38, "action_hair", R.string.editor_name_action_hair),

    /**
     * Codes 39 to 47 belong to no constant. ACTION_HAIR_STYLE has ordinal 39 but code 48, so a
     * code must be looked up by comparing the code field, not by indexing values().
     */
    ACTION_HAIR_STYLE(48, "action_hair_style", R.string.editor_name_action_hair_style),
    ACTION_HAIR_COLOR(49, "action_hair_color", R.string.editor_name_action_hair_color),


    /**
     * The desc here contains "makeup", which the constant name does not. Anything keyed by desc
     * must use "action_makeup_formula".
     */
    ACTION_FORMULA(50, "action_makeup_formula", R.string.editor_name_action_formula),
    ACTION_MAKEUP_TARGET(51, "action_makeup_target", R.string.editor_name_action_makeup_target),

    // LIPSTICK
    ACTION_LIPSTICK(52, "action_lipstick", R.string.editor_name_action_lipstick),

    // EYE COLOR
    ACTION_EYE_COLOR(53, "action_eye_color", R.string.editor_name_action_eye_color),

    /**
     * The semicolon ends the constant list. Kotlin requires it before the companion object that
     * follows.
     */
    ACTION_EYELID(54, "action_eyelid", R.string.editor_name_action_eyelid);


    /**
     * An empty companion object still gives EditorAction.Companion as a target for extension
     * functions or properties declared elsewhere.
     */
    companion object
}
