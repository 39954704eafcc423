/*
 * Coroutine block that waits one second and then hides the placeholder image in the 3D fitting
 * room fragment.
 */
package app.fusion.ui

import android.view.View
import android.widget.ImageView

import coroutine.CoroutineHelper

import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

import kotlinx.coroutines.CoroutineScope

class HidePlaceholderTask(
    private val fragment: FittingRoom3DFragment,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CoroutineHelper.delayIn(1000L)
        // If the fragment's view is already gone, the safe call makes this a no-op.
        fragment.view?.findViewById<ImageView>(R.id.ivPlaceholder)
            ?.visibility = View.GONE
    }
}
