package app.fusion.ui

import android.widget.RelativeLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

/** Provides the [RelativeLayout] with id pageContainer from the fragment's root view, or null if not attached. */
class PageContainerProvider(private val fragment: PowderRoomFragment) : () -> RelativeLayout? {
    /**
     * This returns null when the fragment's view does not exist.
     */
    override fun invoke(): RelativeLayout? = fragment.view?.findViewById(R.id.pageContainer)
}
