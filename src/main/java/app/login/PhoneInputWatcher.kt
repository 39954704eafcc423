/*
 * Enables the verification button only when the phone field holds exactly 11 characters; empty or
 * null input disables it.
 */
package app.login

import android.text.Editable
import android.text.TextUtils
import android.widget.Button
import com.zenmerex.moxie.R
import com.zenmerex.moxie.login.InputPhoneActivity

class PhoneInputWatcher(private val activity: InputPhoneActivity) : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
        activity.findViewById<Button>(R.id.btnVerificationAction).isEnabled =
            if (!TextUtils.isEmpty(editable)) editable!!.length == 11 else false
    }
}
