/*
 * Returns the eye area amount label text, read through the unit's getResString on every call.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

class MakeupEyeAreaLabelProvider(
    private val sub: MakeupEditorSeekAdjustUnit
) : () -> String {
    override fun invoke(): String {
        return sub.getResString(R.string.editor_eye_area_amount)
    }
}
