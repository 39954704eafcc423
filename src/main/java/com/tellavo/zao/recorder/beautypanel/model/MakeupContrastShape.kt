/*
 * Shape choices for a MakeupContrastStyle: a split, or a circle or rectangle sticker.
 */
package com.tellavo.zao.recorder.beautypanel.model

enum class MakeupContrastShape {
    SPLIT, CIRCLE_STICKER, RECTANGLE_STICKER
}
