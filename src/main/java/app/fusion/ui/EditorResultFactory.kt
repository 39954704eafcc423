/*
 * Builds a new EditorResultUnit on every call, pairing the editor with an EditorViewLookup over
 * that same editor.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.Editor
import com.zenmerex.moxie.fusion.view.EditorResultUnit

class EditorResultFactory(val editor: Editor) : Function0<EditorResultUnit> {
    override fun invoke(): EditorResultUnit = EditorResultUnit(editor, EditorViewLookup(editor))
}
