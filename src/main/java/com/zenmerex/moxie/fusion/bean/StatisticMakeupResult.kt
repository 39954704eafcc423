/*
 * Turns the selected makeup options into a flat string map of statistic parameters. Clip, formula,
 * hair, eyebrow, eyelid, lipstick and eye colour keys are added only when a clip target or a
 * formula is present. Smoothing, beauty, template and filter keys are added in every case. A key
 * for an optional part such as hair style, hair colour, lipstick, eye colour or eyelid id appears
 * only when that part is not its none value.
 */
package com.zenmerex.moxie.fusion.bean

import com.tellavo.zao.recorder.config.FilterInfo
import com.zenmerex.moxie.db.entity.MakeupFormula

import java.util.HashMap

data class StatisticMakeupResult(
        val clipTarget: ClipTarget? = null,
        val formula: MakeupFormula.Entity? = null,
        val eyebrow: Eyebrow = Eyebrow.EYEBROW_DEFAULT,
        val eyelid: Eyelid = Eyelid.EYELID_DEFAULT,
        val hairStyle: HairStyle = HairStyle.HAIR_STYLE_NONE,
        val hairColor: HairColor = HairColor.HAIR_COLOR_NONE,
        val lipstick: Lipstick = Lipstick.LIPSTICK_NONE,
        val eyeColor: EyeColor = EyeColor.EYE_COLOR_NONE,
        val template: ApiTemplate = ApiTemplate.TEMPLATE_NONE,
        val filter: FilterInfo = FilterInfo.FILTER_NONE,
        val smoothLevel: SmoothLevel = SmoothLevel.defaultLevel(),
        val useBeauty: Boolean = false
) {

    fun toStatisticParams(): HashMap<String, String> {

        val params = hashMapOf<String, String>()

        // Makeup-related values are only reported when a clip or a formula is applied
        if (clipTarget != null || formula != null) {

            (clipTarget ?: formula?.relatedParams?.relatedMakeupClip)?.let {

                it.clipId?.let {
                    params.put("mkup_id", it)
                }

                (it.title ?: it.name)?.let {
                    params.put("mkup_name", it)
                }
            }

            // The let block returns Unit, which is non-null, so the elvis branch runs only when
            // formula is null, which gives "0".
            formula?.let {
                params["isformula"] = "1"
            } ?: let {
                params["isformula"] = "0"
            }

            if (!hairStyle.isNone) {
                params["hair_id"] = hairStyle.id
                hairStyle.name?.let {
                    params["hair_name"] = it
                }
            }

            if (!hairColor.isNone) {
                params["haircolor_id"] = hairColor.id
                hairColor.name?.let {
                    params["haircolor_name"] = it
                }
            }

            // Only EYEBROW_SAME_WITH_MAKEUP counts as "1"; EYEBROW_DEFAULT and every other eyebrow
            // value give "0".
            val useBw = if (eyebrow == Eyebrow.EYEBROW_SAME_WITH_MAKEUP) {
                "1"
            } else {
                "0"
            }
            params["use_eyebrow"] = useBw

            // use_eyelid is "1" whenever the eyelid is not its none value, which is the same test
            // that adds eyelid_id below.
            params["use_eyelid"] = if (eyelid.isNone) {
                "0"
            } else {
                "1"
            }

            if (!lipstick.isNone) {
                params["lip_id"] = lipstick.id
                params["lip_name"] = lipstick.name
            }

            if (!eyeColor.isNone) {
                params["pupil_id"] = eyeColor.id
                params["pupil_name"] = eyeColor.name
            }

            if (!eyelid.isNone) {
                params["eyelid_id"] = eyelid.id
                eyelid.name?.let {
                    params["eyelid_name"] = it
                }
            }
        }

        // These five keys are written even without a clip or formula, so a default result still
        // reports foundation, use_beauty "0", template and filter.
        params.put("foundation", smoothLevel.toString())
        params.put("use_beauty", if (useBeauty) "1" else "0")
        params.put("template_id", template.templateId)
        params.put("template_name", template.title)
        params.put("filter_name", filter.filterName)

        return params
    }

}
