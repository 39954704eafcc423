/*
 * Supplies default makeup values: color and intensity come from app key-value storage, and each
 * editor action has a starting strength. Template info built from TemplateRegistry's origin
 * template and a sticker contrast style are kept as private fields.
 */
package app.fusion.task

import com.tellavo.framework.storage.sp.KV
import com.tellavo.zao.recorder.beautypanel.model.MAKEUP_CONTRAST_STYLE_STICKER
import com.tellavo.zao.recorder.beautypanel.model.MakeupContrastStyle
import com.zenmerex.moxie.fusion.bean.TemplateInfo
import app.editor.template.TemplateRegistry

object MakeupDefaults {
    private val defaultTemplateInfo = TemplateInfo(
        TemplateRegistry.originTemplate.templateId,
        TemplateRegistry.originTemplate.templateName,
        null
    )
    private val defaultContrastStyle: MakeupContrastStyle = MAKEUP_CONTRAST_STYLE_STICKER

    /**
     * Reads the float stored under "default_makeup_color" from KV, with 0.8f given as the
     * fallback.
     */
    fun getDefaultColor(): Float {
        return KV.getAppFloat("default_makeup_color", 0.8f)
    }

    /**
     * Reads the "default_makeup_intensity" float from KV, also with 0.8f as the fallback.
     */
    fun getDefaultIntensity(): Float {
        return KV.getAppFloat("default_makeup_intensity", 0.8f)
    }

    /**
     * Face-shape adjustments get a nonzero strength only when force is true; for example,
     * ADJUST_NOSE_WIDTH gives 0.3 when forced and 0 otherwise. Blur, filters and liquefaction
     * ignore force, and any action not listed gives 0.
     */
    fun getActionStrength(adjustAction: EditorAction, force: Boolean): Float {
        return when (adjustAction) {
            EditorAction.ADJUST_REMOVE_NASOLABIAL_FOLDS -> if (force) 0.6f else 0f
            EditorAction.ADJUST_REMOVE_EYE_BAG -> if (force) 0.6f else 0f
            EditorAction.ADJUST_NOSE_WIDTH -> if (force) 0.3f else 0f
            EditorAction.ADJUST_BIG_EYE -> if (force) 0.2f else 0f
            EditorAction.ADJUST_THIN_FACE -> if (force) 0.2f else 0f
            EditorAction.ACTION_BG_BLUR -> 0.5f
            EditorAction.ACTION_FILTERS -> 0.7f
            EditorAction.ADJUST_LIQUEFACTION -> 0.33f
            else -> 0f
        }
    }
}
