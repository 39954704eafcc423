/*
 * On a successful publish, inserts a CardShowItemModel for the returned comment at adapter
 * position 0, so it shows first, then shows a success toast. A null result does nothing.
 */
package app.cardpreview.callback

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardShowListActivity
import com.zenmerex.pep.R

class PublishSuccessSubscriber constructor(private val activity: CardShowListActivity) : BaseSubscriber<ApiResult<Comment>>(activity) {
  override fun onSuccess(result: ApiResult<Comment>?) {
    result?.let {
      activity.adapter.addModel(0, CardShowItemModel(activity, result.data))
      activity.showToast(R.string.publish_success)
    }
  }
}
