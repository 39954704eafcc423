/*
 * Routes a single click on the comment entry through the login check, passing a
 * CommentPublishCallback and the publish_comment sign-in source.
 */
package app.cardpreview.callback

import android.view.View
import app.login.LoginGuard
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CommentClickListener(val fragment: CardPreviewFragment): MClickListener() {
    override fun onSingleClick(view: View) {
        LoginGuard.checkLogin(fragment.activity!!, CommentPublishCallback(fragment),
                signinSource = "publish_comment")
    }
}
