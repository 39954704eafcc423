/*
 * Refreshes a card's review status, then decides which screen opens. The status is fetched through
 * the fragment's clip helper and handed back to the caller through the shared reference. A change
 * event is posted only when the status differs, and the card is then updated in place. After that,
 * ShowClipTransitionCoroutine runs on the main dispatcher. Any exception in these steps, including
 * one thrown by that transition, clears the reference and opens the personal detail screen
 * instead.
 */
package app.core.ui.listeners

import android.widget.ImageView
import android.widget.TextView
import app.api.ApiResult
import app.clip.event.ClipStatusChangedEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.clip.bean.ClipStatusRes
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.usercenter.view.UserSelectListFragment
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 状态刷新请求
 */
class ClipStatusRefreshCoroutine(
    private val statusRes: Ref.ObjectRef<ApiResult<ClipStatusRes>?>,
    private val fragment: UserSelectListFragment,
    private val card: Card,
    private val transitionImg: ImageView,
    private val transitionName: String,
    private val transitionTitleTv: TextView,
    private val transitionTitleName: String,
    private val transtionSubTitleTv: TextView,
    private val transtionSubTitleName: String
) {

    suspend operator fun invoke() {
        try {
            // Load review status before.
            // 点击进入超级卡片页面时，主动拉取一次卡片状态信息
            val statusApiResult = UserSelectListFragment.getClipHelper(fragment).getClipAuditStatus(card.clipId)
            // Stored before the data check, so a result with null data still reaches the caller.
            statusRes.element = statusApiResult
            statusApiResult?.data?.let { statusRes ->
                val oldStatus = card.status
                val newStatus = statusRes.clipStatus

                // Compared before the card is overwritten below; an equal old and new status posts
                // no event.
                if (oldStatus != newStatus) {
                    EventBus.getDefault().post(ClipStatusChangedEvent(card.clipId, statusRes))
                }

                // The card fields are written even when the status did not change.
                card.status = newStatus
                card.statusDesc = statusRes.statusDesc
                card.failedReason = statusRes.failedReason
            }
            withContext(Dispatchers.Main) {
                ShowClipTransitionCoroutine(
                    card,
                    fragment,
                    transitionImg,
                    transitionName,
                    transitionTitleTv,
                    transitionTitleName,
                    transtionSubTitleTv,
                    transtionSubTitleName
                ).invoke()
            }
        } catch (ignorable: Exception) {
            // Cleared even if a result was stored earlier, so after any failure the caller sees
            // null.
            statusRes.element = null
            BaseSubscriber.SimpleResultHandler.handleException(ignorable)
            withContext(Dispatchers.Main) {
                OpenPersonalClipDetailCoroutine(fragment, card).invoke()
            }
        }
    }
}
