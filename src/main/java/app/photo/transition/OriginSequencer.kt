package app.photo.transition

class OriginSequencer(val owner: PhotoRevealEffect) : BlurCacheFilter(2, true) {

    private var phase = -1

    override fun updateKeyframes(timestamp: Long) {
        // After 3350 ms: first move from the origin image to the result image, then drop the cached texture
        if (timestamp > 3350) {
            // On the first frame past 3350 ms phase goes from -1 to 0 and rewires the input. On
            // the next frame it goes to 1 and drops the texture. It never resets.
            if (phase < 1) {
                phase++
                if (phase == 0) {
                    owner.originImageAnimItem.removeTextureReceiver(this)
                    owner.resultImageAnimItem.addTextureReceiver(this)
                } else if (phase == 1) {
                    deleteCachedTexture()
                }
            }
        }
    }
}
