/*
 * Handles the card detail request for a CardPreviewFragment. On failure it runs the base handling,
 * shows the load error only for code 400, and then hides loading. On success it binds the detail
 * to the fragment and, when the host is a CardPreviewActivity, also passes it to the activity.
 */
package app.cardpreview.callback

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class CardDetailSubscriber2(val fragment: CardPreviewFragment): BaseSubscriber<Any>() {

    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        super.onFailed(code, message, dialog)
        if(code==400){
            fragment.showLoadError()
        }
        fragment.hideLoading()
    }

    override fun onSuccess(t: Any?) {
        (t as ApiResult<*>?)?.let {
            // A null result or null data skips both updates; non-null data must be a CardDetail
            // or the cast throws.
            val detail = it.data as CardDetail? ?: return
            fragment.bindCardDetail(detail)
            // A detached fragment has a null activity, so only the fragment gets the detail.
            fragment.activity?.let {activity->
                if(activity is CardPreviewActivity) {
                    activity.setCardDetail(it.data as CardDetail)
                }
            }
        }
    }
}
