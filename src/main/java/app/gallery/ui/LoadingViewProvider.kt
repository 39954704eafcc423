package app.gallery.ui

import com.zenmerex.moxie.gallery.view.GalleryActivity
import com.zenmerex.moxie.widget.MoxieLoading

/**
 * Creates a new MoxieLoading indicator for the activity.
 */
internal class LoadingViewProvider(
  private val activity: GalleryActivity
) : () -> MoxieLoading {
  /**
   * Each call builds a fresh indicator, so callers keep their own instance.
   */
  override fun invoke(): MoxieLoading = MoxieLoading(activity)
}
