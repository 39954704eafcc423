package app.gallery.ui

/**
 * Called after the try-dress guide is dismissed.
 */
internal fun interface TryDressDismissCallback {
  /**
   * Fires after the guide's dismiss call.
   */
  fun onGuideDismissed()
}
