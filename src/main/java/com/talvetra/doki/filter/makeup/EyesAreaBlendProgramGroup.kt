/*
 * Turns a makeup layer's metadata into one eye-area blend program per resource name, each with an
 * area path under the layer path, a lookup path and a blend mode.
 */
package com.talvetra.doki.filter.makeup

import android.text.TextUtils

import com.talvetra.doki.filter.FilterResourceLoadHelper
import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.program.EyesAreaBlendProgram
import com.talvetra.doki.media.entity.MakeupLayer

class EyesAreaBlendProgramGroup : MetaDataGroupProgram() {

    override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
        // Clearing first means a null layer or missing metadata leaves the group empty.
        clearProgram()
        if (makeupLayer == null) {
            return
        }
        val metaData = makeupLayer.metaData ?: return
        val areas = metaData.resourceNames ?: return
        val params = metaData.parameters ?: return
        // A single area uses the first blend mode and the default lookup, and adds nothing if
        // there are no modes.
        if (areas.size == 1) {
            val modes = params.blendModes ?: throw NullPointerException()

            if (modes.size > 0) {
                val program = EyesAreaBlendProgram()
                val areaPath = areas[0]
                val lookup = getLookupPath(null)
                val mode = modes[0]!!
                program.setAreaPath(makeupLayer.path + areaPath)
                program.setLookupPath(lookup)
                program.setMode(mode)
                addProgram(program)
            }
        } else {
            // Entry i of blendParameters and blendModes pairs with area i, so both lists need at
            // least as many entries as there are areas.
            areas.forEachIndexed { index, s ->
                val program = EyesAreaBlendProgram()
                val areaPath = s
                val lookup = getLookupPath(params.blendParameters!![index].type)
                val mode = params.blendModes!![index]
                program.setAreaPath(makeupLayer.path + areaPath)
                program.setLookupPath(lookup)
                program.setMode(mode)
                addProgram(program)
            }
        }
    }

    private fun getLookupPath(type: String? = null): String {
        val preset = FilterResourceLoadHelper.loadEyesAreaResource()
        if (preset.isEmpty()) {
            return ""
        }
        // Type "Light" selects preset index 1, and any other type, including null, selects index
        // 0.
        return preset[if (TextUtils.equals(type, "Light")) 1 else 0]
    }


}
