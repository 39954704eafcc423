/*
 * Forwards a non-null string result, with the clip id given at construction, to the activity's
 * submitShowInfo. Null results are ignored.
 */
package app.cardpreview.callback

import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.cardpreview.view.CardShowListActivity

class TitleUpdateSubscriber constructor(private val activity: CardShowListActivity, private val clipId: String) : BaseSubscriber<String>(activity) {
  override fun onSuccess(result: String?) {
    result?.let {
      activity.submitShowInfo(this.clipId, result)
    }
  }
}
