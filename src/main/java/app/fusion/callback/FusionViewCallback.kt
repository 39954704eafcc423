/*
 * View contract for fusion screens that toggles visibility and a loading state.
 */
package app.fusion.callback

import com.tellavo.framework.mvp.IView

interface FusionViewCallback : IView {
    fun setVisible(visible: Boolean)

    fun setLoading(loading: Boolean)
}
