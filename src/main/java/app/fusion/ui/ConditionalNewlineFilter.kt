/*
 * Replaces each newline in inserted text with a space. Returning null when the text is empty or
 * has no newline leaves the insertion as typed.
 */
package app.fusion.ui

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

class ConditionalNewlineFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (TextUtils.isEmpty(source) || (source!!.contains("\n").not())) {
            return null
        }
        return source.toString().replace("\n", " ")
    }
}
