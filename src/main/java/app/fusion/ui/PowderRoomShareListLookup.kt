/*
 * Each invoke looks up the share result container in the fragment's current view, so no view
 * reference is kept between calls.
 */
package app.fusion.ui

import android.widget.FrameLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

/**
 * The share result area of the powder room; null when the fragment has no view.
 */
class PowderRoomShareListLookup(private val fragment: PowderRoomFragment) : () -> FrameLayout? {

    override fun invoke(): FrameLayout? = fragment.view?.findViewById(R.id.vgEditorShareResult)
}
