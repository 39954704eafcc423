/*
 * Predicate that accepts an EditorCategory only when its id equals "collect".
 */
package app.fusion.task

import app.editor.panel.EditorCategory

object CollectTargetFilter : Function1<EditorCategory, Boolean> {
    override fun invoke(target: EditorCategory): Boolean =
        target.id == "collect"
}
