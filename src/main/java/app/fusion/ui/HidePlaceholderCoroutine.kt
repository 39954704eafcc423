/*
 * Hides the fragment's placeholder image after a half-second delay.
 */
package app.fusion.ui

import android.view.View
import android.widget.ImageView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import coroutine.CoroutineHelper

class HidePlaceholderCoroutine(
    private val fragment: FittingRoom2DFragment
) {
    suspend fun run(): Unit {
        CoroutineHelper.delay(500L)
        // If the view is gone or lacks ivPlaceholder, nothing changes.
        fragment.view?.findViewById<ImageView>(R.id.ivPlaceholder)?.visibility = View.GONE
    }

}
