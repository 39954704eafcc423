package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.GalleryActivity

/**
 * Finishes the activity with a copy of the selected media.
 */
internal class SelectedMediaClickListener(
  private val activity: GalleryActivity
) : MClickListener() {
  override fun onSingleClick(view: View) {
    // The list is copied so later changes to mediaItems do not alter the result.
    activity.finishWithResult(ArrayList(activity.mediaItems))
  }
}
