/*
 * Tracks an expand animation on HomeActivity through menuAnimating and menuPending, and marks the
 * menu open when the animation ends.
 */
package app.clip.home.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.LinearLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.view.HomeActivity

class MenuExpandAnimatorListener(
    private val activity: HomeActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        activity.menuAnimating = true
        activity.menuPending = false
    }

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        activity.menuOpen = true
        // menuPending is false only while the animation runs, and it is set back to true here.
        activity.menuPending = true
        activity.menuAnimating = false
        activity.findViewById<LinearLayout>(R.id.menuLayout).clearAnimation()
    }
}
