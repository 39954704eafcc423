/*
 * Looks up the panel loading ImageView in the fragment's view, returning null while the fragment
 * has no view.
 */
package app.fusion.ui

import android.widget.ImageView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

internal class FittingRoomLoadingViewProvider(
    private val fragment: FittingRoomFragment
) : () -> ImageView? {
    override fun invoke(): ImageView? {
        return fragment.getView()?.findViewById(R.id.ivPanelLoading)
    }
}
