/*
 * Resizes the cvTarget card once, just before it is drawn, so that it fits a 3:4 width-to-height
 * frame inside the size it was laid out with.
 */
package app.publish.ui

import android.view.ViewTreeObserver
import androidx.cardview.widget.CardView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity

class ClipCardResizeListener(val activity: PersonalClipDetailActivity) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // If the activity is finishing or destroyed, the card is left alone and this draw pass is
        // cancelled.
        if (activity.isDestroyed || activity.isFinishing) {
            return false
        }

        val cvTarget = activity.findViewById<CardView>(R.id.cvTarget)

        // Unregistering first makes this a one-shot change, so the layout request below does not
        // resize the card again.
        cvTarget.viewTreeObserver.removeOnPreDrawListener(this)

        cvTarget.run {
            layoutParams.run {
                var localClipWidth = cvTarget.width.toFloat()
                var localClipHeight = cvTarget.height.toFloat()

                // For example, 600x400 gives 600 / 0.75 = 800 > 400, so the width becomes 300 and
                // the card is 300x400. For 300x600, the else branch sets the height to 400.
                val standardRatio = 3f / 4f

                // Shrink one side so the card fits a 3:4 frame
                if (localClipWidth / standardRatio > localClipHeight) {
                    localClipWidth = standardRatio * localClipHeight
                } else {
                    localClipHeight = localClipWidth / standardRatio
                }

                width = localClipWidth.toInt()
                height = localClipHeight.toInt()
            }
            requestLayout()
        }

        // Returning true lets the current frame draw.
        return true
    }
}
