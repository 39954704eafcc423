/*
 * Updates a length counter under a text input after every edit, showing the current length out of
 * 200.
 */
package app.fusion.ui

import android.text.Editable
import android.widget.TextView
import app.login.SimpleTextWatcher
import com.zenmerex.moxie.fusion.view.DressShowPublisherUnit

class DressShowInputLengthWatcher(
    private val sub: DressShowPublisherUnit
) : SimpleTextWatcher() {
    override fun afterTextChanged(p0: Editable?) {
        // A null Editable counts as zero, so the indicator reads 0/200.
        val length = p0?.length ?: 0
        (sub.viewFinder?.findViewSafely("input_length_indicator") as? TextView)?.text = "$length/200"
    }
}
