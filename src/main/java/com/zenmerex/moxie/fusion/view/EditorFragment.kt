/*
 * Base fragment that, on attach, binds transaction to the nearest ancestor fragment of
 * transactionClass, or failing that to the host context, and clears it on detach.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import app.fusion.task.EditorAction
import app.fusion.ui.EditorActionMarker
import com.tellavo.framework.base.BaseFragment

abstract class EditorFragment<T : EditorActionMarker>(
    private val transactionClass: Class<T>
) : BaseFragment() {

    /**
     * Non-null only between onAttach and onDetach, and only when a matching ancestor or context
     * was found.
     */
    var transaction: T? = null

    /**
     * Returns null when no child fragment carries the action's desc tag or when that fragment
     * isn't an EditorPanel.
     */
    open fun findPanel(editorAction: EditorAction): EditorPanel<*>? = childFragmentManager.findFragmentByTag(editorAction.desc) as? EditorPanel<*>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Parents are checked nearest first, and the first match returns at once, so the context
        // is checked only when no ancestor fragment matches.
        var fragment = parentFragment
        while (fragment != null) {
            if (transactionClass.isAssignableFrom(fragment.javaClass)) {
                (fragment as? EditorActionMarker)?.let {
                    @Suppress("UNCHECKED_CAST")
                    transaction = it as T
                    return
                }
            }
            fragment = fragment.parentFragment
        }
        if (transactionClass.isAssignableFrom(context.javaClass)) {
            (context as? EditorActionMarker)?.let {
                @Suppress("UNCHECKED_CAST")
                transaction = it as T
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.transaction = null
    }

}
