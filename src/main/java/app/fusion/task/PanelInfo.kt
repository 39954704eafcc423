/*
 * Pairs an editor action with an exclusive flag; data class equality compares both.
 */
package app.fusion.task

internal data class PanelInfo(
    
    val action: EditorAction,
    
    val exclusive: Boolean
)
