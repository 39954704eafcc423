/*
 * Callback that forwards each invocation to the editor's switchToResult step.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.Editor

class EditorActionLambda(private val editor: Editor) : () -> Unit {
    override fun invoke() {
        editor.switchToResult()
    }
}
