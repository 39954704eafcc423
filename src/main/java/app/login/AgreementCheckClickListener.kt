/*
 * Gates login on the agreement checkbox: if it is unchecked, a short toast asks the user to read
 * and accept the User Agreement and Privacy Policy; otherwise login starts with the activity's
 * URL.
 */
package app.login

import android.view.View
import android.widget.CheckBox
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.R
import com.zenmerex.moxie.login.LoginActivity

class AgreementCheckClickListener(private val activity: LoginActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        if (!activity.findViewById<CheckBox>(R.id.checkBox).isChecked) {
            Toaster.show("请阅读并同意页面下方的《用户协议》和《隐私政策》", Toaster.LENGTH_SHORT)
        } else {
            LoginActivity.tryLogin(activity, LoginActivity.getUrl(activity))
        }
    }
}
