/*
 * Handles the share-button click on the mini-profile card screen. It copies the activity's current
 * cardDetail and clipType into an event map, then launches ShareActivity with the clip id and a
 * mini_profile source.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.CardShowMiniProfileImgActivity
import com.zenmerex.moxie.share.view.ShareActivity

class CardShareClickListener constructor(private val activity: CardShowMiniProfileImgActivity) : MClickListener() {
  override fun onSingleClick(view: View) {
    val eventMap = hashMapOf<String, Any>()
    eventMap["clip_id"] = activity.cardDetail.clipId
    eventMap["clip_type"] = activity.clipType.toString()
    eventMap["clipSource"] = activity.cardDetail.clipSource
    // clip_name is added only when the title is non-empty, so an untitled clip sends no name key.
    if (activity.cardDetail.title.isNotEmpty()) {
      eventMap["clip_name"] = activity.cardDetail.title
    }
    eventMap["source"] = "mini_clip"
    ShareActivity.launch(activity, "clip", activity.cardDetail.clipId, "mini_profile", eventMap)
  }
}
