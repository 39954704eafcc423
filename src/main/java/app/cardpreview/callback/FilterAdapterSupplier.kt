/*
 * Function object whose invoke builds and returns a fresh FilterCementAdapter each call.
 */
package app.cardpreview.callback

import com.tellavo.framework.recyclerView.FilterCementAdapter

object FilterAdapterSupplier :
    ()->FilterCementAdapter {
    override fun invoke() = FilterCementAdapter()
}
