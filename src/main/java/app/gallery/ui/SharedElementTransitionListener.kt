/*
 * Listens to the preview window's shared-element enter transition. Whether that transition ends or
 * is cancelled, the listener takes the same two steps: it removes itself from the transition and
 * tells the preview activity to leave presentation mode.
 */
package app.gallery.ui

import android.transition.Transition
import com.zenmerex.moxie.gallery.view.GalleryPreviewActivity

internal class SharedElementTransitionListener(
    private val activity: GalleryPreviewActivity,
) : Transition.TransitionListener {
    override fun onTransitionCancel(transition: Transition?) {
        // Removing itself stops a later run of the same transition from calling back into this
        // activity again.
        activity.window.sharedElementEnterTransition.removeListener(this)
        activity.exitPresentationMode()
    }

    override fun onTransitionEnd(transition: Transition?) {
        activity.window.sharedElementEnterTransition.removeListener(this)
        activity.exitPresentationMode()
    }

    /**
     * Pause, resume and start need no action.
     */
    override fun onTransitionPause(transition: Transition?) {}

    override fun onTransitionResume(transition: Transition?) {}

    override fun onTransitionStart(transition: Transition?) {}
}
