/*
 * Function object that returns a new FilterCementAdapter on every invoke.
 */
package app.cardpreview.callback

import com.tellavo.framework.recyclerView.FilterCementAdapter

object FilterAdapterFactory :
    ()->FilterCementAdapter {
    override fun invoke() = FilterCementAdapter()
}
