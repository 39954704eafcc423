package app.fusion.ui

import android.view.View

import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.PersonalMiniClipDetailDialogFragment

/**
 * Closes the held PersonalMiniClipDetailDialogFragment when a click reaches this listener's
 * onSingleClick.
 */
class PersonalClipDismissListener(
    val fragment: PersonalMiniClipDetailDialogFragment,
) : MClickListener() {
    override fun onSingleClick(v: View) {
        fragment.dismiss()
    }
}
