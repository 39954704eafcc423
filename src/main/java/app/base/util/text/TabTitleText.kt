/*
 * Each call wraps the plain title in a new SpannableString, so a tab changes style by calling the
 * other method on the plain string rather than by editing text returned earlier.
 */
package app.base.util.text

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Tab titles: a selected tab shows its title in bold, an unselected one in the plain style.
 * Both take the plain text, so each undoes the other.
 */
object TabTitleText {

    fun toSelectedText(text: String): CharSequence {
        val spannable = SpannableString(text)
        // The span runs from 0 to the string's length, covering every character.
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun toUnselectedText(text: String): CharSequence {
        return SpannableString(text)
    }

    /** The title a tab starts with, before any selection: the plain style; no title gives "". */
    fun convert(text: String?): CharSequence {
        return toUnselectedText(text ?: "")
    }
}
