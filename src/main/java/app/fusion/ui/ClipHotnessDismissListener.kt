/*
 * Closes the held ClipHotnessDialogFragment when a click reaches this listener's onSingleClick.
 */
package app.fusion.ui

import android.view.View

import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.ClipHotnessDialogFragment

class ClipHotnessDismissListener(
    val fragment: ClipHotnessDialogFragment,
) : MClickListener() {
    override fun onSingleClick(v: View) {
        fragment.dismiss()
    }
}
