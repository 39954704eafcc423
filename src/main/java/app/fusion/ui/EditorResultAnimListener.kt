/*
 * Forwards animation start and end to the panel callback, but only while the editor unit is
 * started.
 */
package app.fusion.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.zenmerex.moxie.fusion.view.EditorResultUnit

class EditorResultAnimListener(
    private val editorUnit: EditorResultUnit,
    private val callback: PanelCallback?,
    private val view: View
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        if (editorUnit.isStarted) {
            super.onAnimationEnd(animation)
            callback?.onReset()
            // Clears the view's property-animator listener so later animations on this view do not
            // call back here.
            view.animate().setListener(null)
        }
        // Drops the unit's animator reference at every end, even when the unit is not started.
        editorUnit.animator = null
    }

    override fun onAnimationStart(animation: Animator?) {
        if (editorUnit.isStarted) {
            super.onAnimationStart(animation)
            callback?.onStart()
        }
    }
}
