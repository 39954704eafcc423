package app.search.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.view.FlowTagLayout
import com.zenmerex.moxie.search.view.ClothesSearchActivity
import com.zenmerex.pep.R

/**
 * Clear control of the clothes search history: drops the words and their tags and hides the
 * history block; onDestroy then stores the empty history.
 */
class ClothesHistoryClearClick(private val activity: ClothesSearchActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.historyWords.clear()
        activity.findViewById<FlowTagLayout>(R.id.historyFlowTag).removeAllViews()
        activity.hideHistory()
    }
}
