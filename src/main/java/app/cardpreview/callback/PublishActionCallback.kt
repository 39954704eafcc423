/*
 * Login callback for the card-show list's publish action. When the activity has photo data, it
 * opens CardShowInputActivity with a title made of the post prefix plus the makeup or clothes
 * label. Otherwise it shows a no-photo toast.
 */
package app.cardpreview.callback

import app.login.LoginCallback
import com.zenmerex.moxie.home.cardpreview.view.CardShowInputActivity
import com.zenmerex.moxie.home.cardpreview.view.CardShowListActivity
import com.zenmerex.pep.R

class PublishActionCallback constructor(private val activity: CardShowListActivity) : LoginCallback {
  override fun onLoginRequired() {
    if (activity.hasData) {
      // clipType 1 selects the makeup title; every other value falls through to clothes.
      val title: String = if (activity.clipType == 1) {
        activity.getString(R.string.card_detail_buyer_show_post) + activity.getString(R.string.buyer_show_makeup_title)
      } else {
        activity.getString(R.string.card_detail_buyer_show_post) + activity.getString(R.string.buyer_show_clothes_title)
      }
      CardShowInputActivity.start(activity, 1, title, activity.clipType, activity.clipId, activity.resultHandler.getResult(activity.clipId))
    } else {
      activity.showToast(R.string.buyer_show_publish_no_photo_error)
    }
  }
}
