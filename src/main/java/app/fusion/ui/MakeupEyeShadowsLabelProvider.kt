/*
 * Returns the eye shadows label text, fetched through the unit's getResString each time it is
 * called.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

class MakeupEyeShadowsLabelProvider(
    private val sub: MakeupEditorSeekAdjustUnit
) : () -> String {
    override fun invoke(): String {
        return sub.getResString(R.string.editor_shadows_module)
    }
}
