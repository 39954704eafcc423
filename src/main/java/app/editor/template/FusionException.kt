/*
 * Exception that carries a numeric error code, defaulting to -1.
 */
package app.editor.template

import app.api.action.PanelAction

open class FusionException(
    val code: Int = -1,
    message: String? = null,
    action: PanelAction = PanelAction.CLOSE_PANEL
) : Exception(message)
