/*
 * Routes a single click on any attached view to the gallery activity's back handling.
 */
package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.GalleryActivity

/**
 * Click listener that triggers onBackPressed.
 */
internal class BackClickListener(
  private val activity: GalleryActivity
) : MClickListener() {
  /**
   * The clicked view is ignored, so every click does the same thing.
   */
  override fun onSingleClick(view: View) {
    activity.onBackPressed()
  }
}
