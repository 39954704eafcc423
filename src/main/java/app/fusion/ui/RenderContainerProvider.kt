package app.fusion.ui

import android.widget.FrameLayout

import com.zenmerex.moxie.R

/**
 * Looks up the render container in the fragment's view, if the view exists.
 */
class RenderContainerProvider(
    private val fragment: com.zenmerex.moxie.fusion.view.PowderRoomFragment,
) : () -> FrameLayout? {
    /**
     * Returns null before the view is created or after it is destroyed; callers must tolerate
     * that.
     */
    override fun invoke(): FrameLayout? = fragment.view?.findViewById<FrameLayout>(R.id.renderContainer)
}
