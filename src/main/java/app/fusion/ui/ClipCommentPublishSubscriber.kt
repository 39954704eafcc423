/*
 * Turns the comment-publish result into UI updates on the publish fragment.
 */
package app.fusion.ui

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.detail.event.CommentEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.view.ClipShowPublishFragment
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R
import org.greenrobot.eventbus.EventBus

/**
 * 发布评论回调
 */
class ClipCommentPublishSubscriber(
    private val fragment: ClipShowPublishFragment,
    private val content: String
) : BaseSubscriber<ApiResult<Comment>>(fragment) {

    override fun onSuccess(result: ApiResult<Comment>?) {
        // Success steps run only when the result carries a comment; the callback receives the
        // typed text along with the returned comment.
        result?.data?.let {
            fragment.showToast(fragment.getString(R.string.publish_success))
            fragment.onHide()
            fragment.callback?.onPublished(content, it)
            EventBus.getDefault().post(CommentEvent(5, it))
        }
        // Runs even for a null result or null data, so loading always ends.
        fragment.hideLoading()
    }

    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        super.onFailed(code, message, dialog)
        // Loading is cleared after the base failure handling runs.
        fragment.hideLoading()
    }
}
