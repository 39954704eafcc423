/*
 * Reloads the saved makeup formulas into the clip tab. It reads them off the caller's thread,
 * wraps each in a list item model, shows or hides the formula section, replaces the adapter data
 * and scrolls back to the top. The object can serve directly as a coroutine block because invoke
 * only runs refresh.
 */
package app.clip.home.ui

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.cache.store.MakeupFormulaHelper
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.adapter.MakeupFormulaItemModel
import com.zenmerex.moxie.home.view.HomeClipTabFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshMakeupFormulaCoroutine(private val fragment: HomeClipTabFragment) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refresh()

    suspend fun refresh() {
        // Dispatchers.IO runs the storage read. Execution then returns to the caller's context for
        // the view updates below.
        val formulaList = withContext(Dispatchers.IO) {
            MakeupFormulaHelper.instance.listAllFormulas().map { MakeupFormulaItemModel(it) }
        }
        // The !! throws if the fragment no longer has a view when the read finishes.
        fragment.view?.findViewById<LinearLayout>(R.id.makeupFormulaLayout)!!.apply {
            if (formulaList.isEmpty()) {
                // INVISIBLE keeps the empty section's space in the layout. VdsAgent is told about
                // every visibility change in both branches.
                visibility = View.INVISIBLE
                VdsAgent.onSetViewVisibility(this, View.INVISIBLE)
            } else {
                visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(this, View.VISIBLE)
            }
        }
        fragment.adapter.updateDataList(formulaList)
        fragment.view?.findViewById<RecyclerView>(R.id.rvMakeupFormula)!!.scrollToPosition(0)
    }
}
