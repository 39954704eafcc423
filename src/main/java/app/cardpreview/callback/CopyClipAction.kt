/*
 * Login callback that records a follow event for clip, hides the follow text view and asks the
 * fragment to follow the user.
 */
package app.cardpreview.callback

import android.view.View
import android.widget.TextView
import app.login.LoginCallback
import app.fusion.clip.Statistics
import com.zenmerex.moxie.R
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CopyClipAction(
    private val fragment: CardPreviewFragment,
    val user: User
) : LoginCallback {

    override fun onLoginRequired() {
        Statistics.trackAddFollow("clip")
        // The view lookup uses !!, so it throws if the fragment has no view or no view with that
        // id.
        fragment.view?.findViewById<TextView>(R.id.uFollowTv)!!.apply {
            visibility = View.INVISIBLE
            fragment.followUser(fragment.view?.findViewById<TextView>(R.id.uFollowTv)!!, user.userId)
        }
    }
}
