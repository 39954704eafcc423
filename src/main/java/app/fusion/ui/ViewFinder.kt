package app.fusion.ui

import android.view.View

abstract class ViewFinder {
    /**
     * Starts disabled, so findViewSafely returns null until enabled is set.
     */
    var enabled = false

    abstract fun findView(id: String): View?

    // Looks a view up only while the finder is enabled.
    fun findViewSafely(id: String): View? {
        return if (!enabled) null else findView(id)
    }
}
