/*
 * Resolves the highlights module title through the seek-adjust unit each time it is called.
 */
package app.fusion.ui

import com.zenmerex.pep.R

class HighlightsTitleLambda(private val unit: com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit) : Function0<String> {
    override fun invoke(): String {


        return unit.getResString(R.string.editor_highlights_module)
    }
}
