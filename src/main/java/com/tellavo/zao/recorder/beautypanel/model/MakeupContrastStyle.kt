/*
 * Holds the shape and numeric layout values for one makeup contrast style, and its identity is its
 * styleId alone.
 */
package com.tellavo.zao.recorder.beautypanel.model

data class MakeupContrastStyle(val styleId: Int/*样式id*/,
                               val shape: MakeupContrastShape,
                               val ratio: Float,
                               val maxWidth: Float,
                               val maxHeight: Float,
                               val strokeWidth: Float,
                               val margin: Float,
                               val rotation: Float) {
    /**
     * Only styleId is compared, so e.g. two styles with id 3 but different shapes are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            if (this@MakeupContrastStyle.javaClass != other?.javaClass) {
                false
            } else if (other is MakeupContrastStyle) {
                styleId == other.styleId
            } else {
                false
            }
        }
    }

    /**
     * Consistent with equals: the id itself is the hash, so sets and maps key styles by id.
     */
    override fun hashCode(): Int {
        return styleId
    }
}
