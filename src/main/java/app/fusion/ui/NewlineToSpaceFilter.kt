/*
 * Turns every newline in inserted text into a space. Any non-null source gets a replacement
 * string, even when it has no newline.
 */
package app.fusion.ui

import android.text.InputFilter
import android.text.Spanned

class NewlineToSpaceFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (source == null) {
            return null
        }

        return source.toString().replace("\n", " ")
    }
}
