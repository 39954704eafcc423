/*
 * Clickable span for the privacy-policy link on the login screen: a click opens the web page keyed
 * "privacy_link", and the link is drawn in gray (#959595) without an underline.
 */
package app.login

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.zenmerex.moxie.h5.view.WebActivity
import com.zenmerex.moxie.login.LoginActivity

class PrivacyPolicySpan(private val activity: LoginActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (widget is TextView) {
            val tv = widget
            // A transparent highlight keeps the tapped link from showing a selection background.
            tv.highlightColor = Color.TRANSPARENT
        }
        WebActivity.startPage(activity, "privacy_link")
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#959595")
        ds.isUnderlineText = false
    }
}
