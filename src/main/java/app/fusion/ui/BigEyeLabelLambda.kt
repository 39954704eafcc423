/*
 * Each invocation looks up the big-eye module label from string resources through the captured
 * seek-adjust unit.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

class BigEyeLabelLambda(private val `this$0`: MakeupEditorSeekAdjustUnit) : Function0<String> {
    override fun invoke(): String {
        return this.`this$0`.getResString(R.string.editor_big_eye_module)
    }
}
