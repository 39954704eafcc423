/*
 * Opens the comment input screen from the card preview fragment when the login callback fires. The
 * screen is titled with the publish string and carries the result stored for the fragment's clip
 * id.
 */
package app.cardpreview.callback

import app.login.LoginCallback
import com.zenmerex.moxie.comment.view.CommentInputActivity
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.pep.R

class CommentPublishCallback(private val fragment: CardPreviewFragment) : LoginCallback {
    override fun onLoginRequired() {
        val name = fragment.getString(R.string.comment_publish_title)
        CommentInputActivity.startFromFragment(fragment, 17,
                name, null, fragment.intentResultStore.getResult(fragment.clipId))
    }
}
