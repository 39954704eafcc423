/*
 * Opens a card from the user's list. A published clip goes through the fragment's super-card
 * forwarding, along with the image and the title and subtitle views and their names. Every other
 * card opens the personal clip detail screen. ClipStatusRefreshCoroutine runs this on the main
 * dispatcher after it has written the fetched status into the card.
 */
package app.core.ui.listeners

import android.widget.ImageView
import android.widget.TextView
import app.fusion.clip.PageSource
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity
import com.zenmerex.moxie.usercenter.view.UserSelectListFragment

/**
 * 打开Clip界面
 */
class ShowClipTransitionCoroutine(
    private val card: Card,
    private val fragment: UserSelectListFragment,
    private val transitionImg: ImageView,
    private val transitionName: String,
    private val transitionTitleTv: TextView,
    private val transitionTitleName: String,
    private val transtionSubTitleTv: TextView,
    private val transtionSubTitleName: String
) {

    suspend operator fun invoke() {
        if (card.isPublishedClip()) {
            UserSelectListFragment.forwardSuperCardClick(
                fragment,
                card,
                transitionImg,
                transitionName,
                transitionTitleTv,
                transitionTitleName,
                transtionSubTitleTv,
                transtionSubTitleName
            )
        } else {
            PersonalClipDetailActivity.start(
                fragment,
                153,
                card.convertToTarget(PageSource.OTHER)
            )
        }
    }
}
