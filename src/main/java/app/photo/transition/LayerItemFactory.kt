/*
 * Each call builds a new BlurCacheFilter with a scene-sized output and a view sized to the source
 * bitmap; a null sourceBitmap makes the call throw.
 */
package app.photo.transition

internal class LayerItemFactory(private val timelineScene: TimelineScene) : () -> BlurCacheFilter {
    override fun invoke(): BlurCacheFilter {
        return BlurCacheFilter(2, true).apply {
            width = timelineScene.getWidth()
            height = timelineScene.getHeight()
            this.viewWidth = timelineScene.sourceBitmap!!.width
            this.viewHeight = timelineScene.sourceBitmap!!.height
        }
    }
}
