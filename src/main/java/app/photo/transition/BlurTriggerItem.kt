/*
 * A blur that rewires itself once playback passes 2500. On the first such frame it stops receiving
 * the original image and takes the result image instead. On the next frame it deletes its cached
 * texture, and after that it does nothing.
 */
package app.photo.transition

class BlurTriggerItem(val scene: BlinkEffect) : BlurCacheFilter(0, true) {

    /**
     * Starts at -1 (not yet triggered); the guard lets it advance only to 0 and then to 1.
     */
    private var triggerCount = -1

    override fun updateKeyframes(timeStampInPlayTime: Long) {
        if (timeStampInPlayTime > 2500 && triggerCount < 1) {
            triggerCount++
            when (triggerCount) {
                0 -> {
                    scene.originImageAnimItem.removeTextureReceiver(this)
                    scene.resultImageAnimItem.addTextureReceiver(this)
                }

                1 -> {
                    deleteCachedTexture()
                }
            }
        }
    }
}
