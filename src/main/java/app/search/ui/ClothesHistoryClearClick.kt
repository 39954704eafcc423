/*
 * On click, empties the history tag layout and the activity's historyWords list together, so views
 * and data stay in step, then hides the history section.
 */
package app.search.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.view.FlowTagLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.view.ClothesSearchActivity

class ClothesHistoryClearClick(private val activity: ClothesSearchActivity) : MClickListener() {
    override fun onSingleClick(v: View) {
        activity.findViewById<FlowTagLayout>(R.id.historyFlowTag).removeAllViews()
        activity.historyWords.clear()
        activity.hideHistory()
    }

}
