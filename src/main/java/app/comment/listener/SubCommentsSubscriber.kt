/*
 * On success, replaces the sub-comment list of the given Comment with the fetched page and asks
 * the adapter to redraw that one model.
 */
package app.comment.listener

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.view.CommentActivity
import com.zenmerex.moxie.home.bean.Comment

class SubCommentsSubscriber(
    val comment: Comment,
    val activity: CommentActivity,
    val model: CommentItemModel
) : BaseSubscriber<ApiResult<PageListBean<Comment>>?>() {
    override fun onSuccess(result: ApiResult<PageListBean<Comment>>?) {
        // A null result, data or list leaves everything unchanged; subComments itself is asserted
        // non-null.
        result?.let { res ->
            res.data?.let { bean ->
                bean.lists?.let {
                    comment.subComments!!.lists = it
                    activity.adapter.notifyDataChanged(model)
                }
            }
        }
    }
}
