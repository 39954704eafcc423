/*
 * Builds a new ScreenBlurProcessor, bound to the editor's lifecycle and wrapping the editor, each
 * time it is invoked.
 */
package app.fusion.ui

import app.fusion.task.ScreenBlurProcessor
import com.zenmerex.moxie.fusion.view.Editor

internal class EditorLazyHelper(private val editor: Editor) : () -> ScreenBlurProcessor {
    override fun invoke(): ScreenBlurProcessor {
        val wrapper = EditorWrapper(editor)
        return ScreenBlurProcessor(editor.lifecycle, wrapper)
    }
}
