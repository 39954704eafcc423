/*
 * Keeps the code screen's controls in step with the input. Any text shows the clear icon, and the
 * verify button is enabled only at exactly 6 characters; empty input hides the icon and disables
 * the button.
 */
package app.login

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.login.VerificationCodeActivity

class VerificationCodeWatcher(private val activity: VerificationCodeActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
        if (!TextUtils.isEmpty(editable)) {
            activity.findViewById<ImageView>(R.id.ivDeleteInput).visibility = View.VISIBLE
            // With 5 characters, for example, the clear icon is visible but the button stays
            // disabled.
            activity.findViewById<Button>(R.id.btnVerificationAction).isEnabled = editable!!.length == 6
        } else {
            activity.findViewById<ImageView>(R.id.ivDeleteInput).visibility = View.GONE
            activity.findViewById<Button>(R.id.btnVerificationAction).isEnabled = false
        }
    }
}
