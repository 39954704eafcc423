/*
 * Works as a pair: beforeTextChanged records the old text, the edit start and the inserted length.
 * afterTextChanged then trims inserted characters, last first, until the text fits maxBytes,
 * writes the result back and reports it through onTextLimited, which runs on every growing edit
 * even when nothing was cut.
 */
package app.login

import android.text.Editable
import android.widget.EditText
import java.lang.ref.WeakReference
import java.nio.charset.Charset

/***
 * Limits the byte length of the attached text in the given charset
 * by removing the newly inserted characters.
 */

abstract class LengthLimitWatcher(
    attached: EditText,
    private val maxBytes: Int,
    private val charset: Charset = Charset.defaultCharset()
) : SimpleTextWatcher() {
    private val attachedText = WeakReference(attached)
    private var selfChange: Boolean = false
    private var lastText = ""
    private var selectionStart = 0
    private var pendingDeletes = 0

    final override fun afterTextChanged(editable: Editable?) {
        if (selfChange) {
            selfChange = false
            return
        }
        var newText = editable?.toString() ?: ""
        // Deletions and same-length replacements are accepted as they are, and only the remembered
        // text is updated.
        if (newText.length <= lastText.length) {
            lastText = newText
            return
        }

        // With UTF-8, a 6-byte limit, "ab" and "你好" typed at index 2, the text is 8 bytes; index 3
        // is removed, leaving "ab你" (5 bytes) and the cursor at 3.
        while (newText.toByteArray(charset).size > maxBytes && pendingDeletes > 0) {
            newText = newText.removeRange(selectionStart + pendingDeletes - 1, selectionStart + pendingDeletes)
            pendingDeletes--
        }

        if (newText != lastText) {
            lastText = newText
        }

        // Set before setText so that the before/after callbacks it triggers are skipped;
        // afterTextChanged clears the flag again.
        selfChange = true
        attachedText.get()?.also {
            it.setText(lastText)
            it.setSelection(selectionStart + pendingDeletes)
        }

        onTextLimited(lastText)
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        if (selfChange) return
        lastText = sequence?.toString() ?: ""
        selectionStart = start
        pendingDeletes = after
    }

    abstract fun onTextLimited(s: String)
}
