/*
 * Receives the card-detail API result, stores its data on the mini-profile activity and then
 * refreshes the collect state. A null result or null data leaves the activity unchanged.
 */
package app.cardpreview.callback

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.home.cardpreview.view.CardShowMiniProfileImgActivity

class CardDetailSubscriber constructor(private val activity: CardShowMiniProfileImgActivity) : BaseSubscriber<ApiResult<CardDetail>>() {
  override fun onSuccess(result: ApiResult<CardDetail>?) {
    result?.let {
      result.data?.let {
        activity.cardDetail = it
        activity.refreshCollectState()
      }
    }
  }
}
