/*
 * Shakes a directional blur by setting its direction to a stepSize-scaled offset chosen from the
 * time. The enabled flag from the previous call decides whether it shakes, and it disables itself
 * from 3150 ms.
 */
package app.photo.transition

class ShakeAnim : DirectionalBlurFilter() {
    override fun updateKeyframes(timestamp: Long) {
        val oldEnabled = enabled
        if (oldEnabled) {
            // As the scaled time advances, the offsets index cycles 0,1,2,3,4,3,2,1,0,4, so
            // offsets needs at least five entries.
            var index = ((timestamp / 1000f) * sampleRadius).toInt() % 10 + 1
            if (index > 5) {
                index = 10 - index
                if (index == 0) {
                    index = 5
                }
            }
            --index
            val offset = offsets[index]
            direction[0] = offset[0] * stepSize
            direction[1] = offset[1] * stepSize
        } else {
            direction[0] = 0f
            direction[1] = 0f
        }

        enabled = timestamp < 3150L
    }
}
