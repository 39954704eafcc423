/*
 * Keeps HomeActivity's menu flags in step with a collapse animation. While the animation runs,
 * menuAnimatingIn is true and menuPendingIn is false. At the end the menu is marked closed.
 */
package app.clip.home.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.LinearLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.view.HomeActivity

class MenuCollapseAnimatorListener(
    private val activity: HomeActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        activity.menuAnimatingIn = true
        activity.menuPendingIn = false
    }

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        activity.menuOpen = false
        activity.menuPendingIn = true
        activity.menuAnimatingIn = false
        // Clears any view animation left on menuLayout once the flags are reset.
        activity.findViewById<LinearLayout>(R.id.menuLayout).clearAnimation()
    }
}
