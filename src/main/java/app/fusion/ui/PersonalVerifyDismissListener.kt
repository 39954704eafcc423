/*
 * Dismisses the verification fragment on click; no other state is changed here.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.PersonalVerifyFragment

class PersonalVerifyDismissListener(private val fragment: PersonalVerifyFragment) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        fragment.dismiss()
    }
}
