/*
 * Handles a click that wipes the fragment's search history from both the screen and its backing
 * history list.
 */
package app.search.ui

import android.view.View
import android.widget.LinearLayout
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.view.FlowTagLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.view.ImageWebSearchFragment

class ClearHistoryClickListener(private val fragment : ImageWebSearchFragment) : MClickListener() {
    override fun onSingleClick(v: View) {
        // Throws if the fragment has no view when the click arrives.
        fragment.view!!.findViewById<FlowTagLayout>(R.id.historyFlowTag).removeAllViews()
        fragment.view!!.findViewById<LinearLayout>(R.id.historyLayout).visibility = View.GONE
        fragment.historyList.clear()
    }
}
