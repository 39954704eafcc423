package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.TryDressGuideFragment

/**
 * Dismisses the guide and notifies its callback, if any.
 */
internal class TryDressGuideClickListener(
  private val fragment: TryDressGuideFragment
) : MClickListener() {

  override fun onSingleClick(view: View) {
    // Dismissal happens before the callback, and a null listener is skipped.
    fragment.dismiss()
    fragment.listener?.onGuideDismissed()
  }
}
