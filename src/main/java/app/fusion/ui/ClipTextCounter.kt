/*
 * Text watcher that reacts only in onTextChanged, writing the remaining character count into the
 * fragment's counter view; the other two callbacks do nothing.
 */
package app.fusion.ui

import android.text.Editable
import android.text.TextWatcher
import com.zenmerex.moxie.fusion.view.ClipShowPublishFragment

class ClipTextCounter(private val fragment: ClipShowPublishFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // Shows how many of the 200 characters are left for the trimmed text.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null or empty input counts as zero; otherwise whitespace at both ends is dropped, so "
        // ab " counts 2 and the counter shows 198.
        val length = if (s != null && s.isNotEmpty()) {
            val textLength = s.toString().trim().length
            if (textLength < 0) 0 else textLength
        } else 0
        // Throws when the fragment has no count view yet, so text must not change before that view
        // is bound.
        val countView = ClipShowPublishFragment.getShowEtInputCountTv(fragment)
            ?: throw UninitializedPropertyAccessException("lateinit property showEtInputCountTv has not been initialized")
        // Input longer than 200 trimmed characters gives a negative number, e.g. 205 shows -5.
        countView.setText((200 - length).toString())
    }
}
