/*
 * Resizes the target card to the largest 3:4 (width to height) box that fits its current size,
 * just before the card is drawn.
 */
package app.publish.ui

import androidx.cardview.widget.CardView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.publish.view.PublishMakeupPreviewActivity
import android.view.ViewTreeObserver

class CardAspectRatioListener(private val activity: PublishMakeupPreviewActivity) :
    ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Returning false cancels this draw pass, and the listener stays registered because the
        // removal below has not run yet.
        if (activity.isDestroyed || activity.isFinishing) return false

        // Removed first so the layout change made below does not run the resize again on the next
        // pre-draw.
        activity.findViewById<CardView>(R.id.cvTarget).viewTreeObserver.removeOnPreDrawListener(this)
        val params = activity.findViewById<CardView>(R.id.cvTarget).layoutParams
        val containerWidth = activity.findViewById<CardView>(R.id.cvTarget).width.toFloat()
        val containerHeight = activity.findViewById<CardView>(R.id.cvTarget).height.toFloat()
        var width = containerWidth
        var height = containerHeight
        // Fit a 3:4 card into the current bounds
        height = containerWidth / 0.75f
        // Example: a 300x360 card gives height 400, which is over 360, so the card becomes
        // 270x360. A 300x500 card keeps its width of 300 and becomes 400 high.
        if (height > containerHeight) {
            width = containerHeight * 0.75f
            height = containerHeight
        }
        // The params object is changed and reassigned so the card requests a new layout.
        params.width = width.toInt()
        params.height = height.toInt()
        activity.findViewById<CardView>(R.id.cvTarget).layoutParams = params
        return true

    }
}
