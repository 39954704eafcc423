/*
 * Bridges the card preview header item to its fragment: once the header is measured it hands the
 * header views and size to the fragment's PullScaleLayout, and a double tap on the header sends a
 * like through LoginGuard.
 */
package app.cardpreview.callback

import android.view.View
import app.login.LoginGuard
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreImgHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.moxie.home.cardpreview.view.PullScaleLayout

class CardPreImgHeaderListener(private val fragment: CardPreviewFragment) : CardPreImgHeaderItemModel.OnCardActionListener {
    override fun onLayoutMeasured(containerView: View, cardPreImg: View, headerViewWidth: Int, headerViewHeight: Int) {
        val pullScaleLayout: PullScaleLayout = fragment.requireView().findViewById(R.id.pullScaleLayout)
        pullScaleLayout.setRecyclerView(fragment.getRecyclerView())
        pullScaleLayout.setCardPreImgView(cardPreImg)
        pullScaleLayout.setHeaderView(containerView)
        pullScaleLayout.setHeaderWidth(headerViewWidth)
        pullScaleLayout.setHeaderHeight(headerViewHeight)
    }

    override fun onDoubleClick() {
        if (fragment.cardDetail == null) {
            return
        }
        // A removed clip that is not liked ignores the double tap; if it is already liked, the
        // like action still runs and only replays the animation.
        if (fragment.cardDetail!!.isClipRemoved && !fragment.cardDetail!!.isLike) {
            return
        }
        val activity = fragment.activity!!
        LoginGuard.checkLogin(activity, CardPreviewLikeAction(fragment), loginDesc = "登录注册后可收藏衣服")
    }
}
