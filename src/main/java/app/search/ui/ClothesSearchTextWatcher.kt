/*
 * Keeps the clothes search box's extra views in step with its text: the clear icon shows only
 * while there is text, and the hint label shows only while the box is empty.
 */
package app.search.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.R
import com.zenmerex.moxie.search.view.ClothesSearchActivity

class ClothesSearchTextWatcher(private val activity: ClothesSearchActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.isNotEmpty()) {
            activity.findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
        } else {
            activity.findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
            // Emptying the box also closes the current search result, so old results are not left
            // on screen.
            activity.closeSearchResult()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null || s.isEmpty()) {
            val hint = activity.findViewById<TextView>(R.id.tvHint)
            hint.visibility = View.VISIBLE
            // Each hint visibility change is also reported to VdsAgent with the same value.
            VdsAgent.onSetViewVisibility(hint, View.VISIBLE)
        } else {
            val hint = activity.findViewById<TextView>(R.id.tvHint)
            hint.visibility = View.GONE
            VdsAgent.onSetViewVisibility(hint, View.GONE)
        }
    }
}
