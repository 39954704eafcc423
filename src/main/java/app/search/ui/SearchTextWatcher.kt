/*
 * Watches the search activity's search box. Non-empty text shows the clear icon; empty or null
 * text hides the icon and resets the search.
 */
package app.search.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.view.SearchActivity

class SearchTextWatcher(private val activity: SearchActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.isNotEmpty()) {
            activity.findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
        } else {
            activity.findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
            // Runs every time the box becomes empty, including after it is cleared in code.
            activity.resetSearch()
        }
    }

    /**
     * Only afterTextChanged acts; this and onTextChanged are no-ops.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
