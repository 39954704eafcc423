/*
 * Each call builds a new BlurCacheFilter with output and view sized to the scene, blur radius 7
 * and, when blurFilter is non-null, blur size 7 scaled by exitAlpha.
 */
package app.photo.transition

internal class BlurItemFactory(private val timelineScene: TimelineScene) : () -> BlurCacheFilter {
    override fun invoke(): BlurCacheFilter {
        return BlurCacheFilter(0, false).apply {
            width = timelineScene.getWidth()
            height = timelineScene.getHeight()
            this.viewWidth = timelineScene.getWidth()
            this.viewHeight = timelineScene.getHeight()
            blurRadius = 7f
            blurFilter?.apply {
                setBlurSize(7f * exitAlpha)
            }
        }
    }
}
