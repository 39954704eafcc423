/*
 * Finds the media picker by the "gallery" fragment tag and, when it is present, opens its
 * directory popup and collapses the activity's indicator. A missing fragment, or one of another
 * type, makes the click do nothing.
 */
package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment
import com.zenmerex.moxie.gallery.view.GalleryActivity

/**
 * Shows the media picker's directory popup and collapses the directory indicator.
 */
internal class GalleryTitleClickListener(
  private val activity: GalleryActivity
) : MClickListener() {
  override fun onSingleClick(view: View) {
    (activity.supportFragmentManager.findFragmentByTag("gallery") as? MediaPickerFragment)?.apply {
      showDirectoryPopup()
      // The qualified reference reaches the listener's activity from inside the fragment's apply
      // scope.
      this@GalleryTitleClickListener.activity.collapseDirIndicator()
    }
  }
}
