/*
 * After a global layout pass, pads the top layout by the fragment's status bar height. It
 * unregisters itself first, so it runs only once.
 */
package app.cardpreview.callback

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class TopLayoutPaddingListener(val fragment: CardPreviewFragment): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        (fragment.view!!.findViewById<FrameLayout>(R.id.topLayout)).viewTreeObserver.removeOnGlobalLayoutListener(
                this
        )
        // A zero or negative height leaves the existing padding unchanged.
        if (fragment.statusBarHeight > 0) {
            fragment.view!!.findViewById<FrameLayout>(R.id.topLayout).setPadding(0, fragment.statusBarHeight, 0, 0)
        }
    }

}
