/*
 * Watches the fragment's web search box. The hint is toggled during each change and the clear icon
 * after it. Non-empty text drops the stored keyword and shows the icon; empty or null text hides
 * the icon and clears the results.
 */
package app.search.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.view.ImageWebSearchFragment

class WebSearchTextWatcher(private val fragment: ImageWebSearchFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.isNotEmpty()) {
            // The keyword is unset on every non-empty edit, so it does not survive typing.
            fragment.keyWord = null
            fragment.view!!.findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
        } else {
            // Each view!! throws if the fragment's view is gone.
            fragment.view!!.findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
            fragment.clearSearchResult()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The hint shows only while the text is null or empty.
        if (s.isNullOrEmpty()) {
            fragment.view!!.findViewById<TextView>(R.id.tvHint).visibility = View.VISIBLE
        } else {
            fragment.view!!.findViewById<TextView>(R.id.tvHint).visibility = View.GONE
        }
    }
}
