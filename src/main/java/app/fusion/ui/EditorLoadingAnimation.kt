/*
 * Plays the editor's loading frame animation, building it over coverImageView from the
 * loading_with_reverse drawables on first use and caching it in frameAnimation for reuse.
 */
package app.fusion.ui

import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.util.FrameAnimation
import com.zenmerex.moxie.fusion.view.Editor
import com.zenmerex.pep.R

private fun Editor.playLoadingAnimation() {
    val animation = frameAnimation ?: kotlin.run {
        FrameAnimation(
            coverImageView,
            resources.getDrawableArray(R.array.loading_with_reverse),
            60,
            true
        ).also {
            frameAnimation = it
        }
    }
    animation.play(8)
}
