package app.fusion.ui

import android.widget.ImageView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

/** Provides the [ImageView] with id backImg from the fragment's root view, or null if not attached. */
class BackImageViewProvider(private val fragment: PowderRoomFragment) : () -> ImageView? {
    /**
     * This returns null before the fragment's view is created or after it is destroyed.
     */
    override fun invoke(): ImageView? = fragment.view?.findViewById(R.id.backImg)
}
