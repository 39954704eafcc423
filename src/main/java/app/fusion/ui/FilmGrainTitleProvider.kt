/*
 * Supplies the film grain module title by resolving a string resource through the seek adjust unit
 * on each call.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

class FilmGrainTitleProvider(
    private val unit: MakeupEditorSeekAdjustUnit
) : () -> String {
    override fun invoke(): String {
        return unit.getResString(R.string.editor_film_grain_module)
    }
}
