/*
 * Inverts the login screen's agreement checkbox on each click, so whatever view this listener is
 * set on toggles the box.
 */
package app.login

import android.view.View
import android.widget.CheckBox
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.R
import com.zenmerex.moxie.login.LoginActivity

class CheckBoxToggleListener(private val activity: LoginActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        // The state is read first and then written, so each click flips it exactly once.
        val isChecked = activity.findViewById<CheckBox>(R.id.checkBox).isChecked
        activity.findViewById<CheckBox>(R.id.checkBox).isChecked = !isChecked
    }
}
