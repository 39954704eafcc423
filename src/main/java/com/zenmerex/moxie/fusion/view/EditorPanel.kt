/*
 * Base for editor panels that finds a nested panel among its child fragments by the action's desc
 * tag; by default it does not handle back and does nothing on show or hide.
 */
package com.zenmerex.moxie.fusion.view

import app.fusion.task.EditorAction
import app.fusion.ui.EditorActionMarker

abstract class EditorPanel<Tr : EditorActionMarker>(clazz: Class<Tr>) : EditorFragment<Tr>(clazz) {

    override fun findPanel(action: EditorAction): EditorPanel<*>? {
        return childFragmentManager.findFragmentByTag(action.desc) as? EditorPanel<*>
    }

    open fun canHandleBack(): Boolean {
        return false
    }

    open fun onShow() {
    }

    open fun onHide() {
    }

    companion object
}
