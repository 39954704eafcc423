package com.talvetra.camerax.media.pipeline

import app.render.Geometry

/**
 * The full-screen quad as a triangle strip (bottom-left, bottom-right, top-left, top-right).
 * Texture coordinates put v = 0 at the bottom, as frame-buffer textures have it; flipped puts
 * v = 0 at the top, for textures uploaded from bitmaps.
 */
class RectVertices @JvmOverloads constructor(val flipped: Boolean = false) : Geometry(
    floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f),
    if (flipped) floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)
    else floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f),
    null,
    PrimitiveType.RECTANGLE
)
