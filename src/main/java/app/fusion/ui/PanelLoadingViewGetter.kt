/*
 * Finds the panel loading ImageView on each invoke; yields null whenever the fragment currently
 * has no view.
 */
package app.fusion.ui

import android.widget.ImageView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class PanelLoadingViewGetter(private val fragment: PowderRoomFragment) :
    () -> ImageView? {
    override fun invoke(): ImageView? = fragment.view?.findViewById(R.id.ivPanelLoading)
}
