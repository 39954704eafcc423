/*
 * String constants naming the blur modes: none, pixel, zoom, motion, triangle, swirly, halftone
 * and lens.
 */
package com.talvetra.camerax.media.filter.blur

object BlurMode{
  const val MODE_NONE = ""
  const val MODE_PIXEL = "pixel"
  const val MODE_ZOOM = "zoom"
  const val MODE_MOTION = "motion"
  const val MODE_TRIANGLE = "triangle"
  const val MODE_SWIRLY = "swirly"
  const val MODE_HALFTONE = "halftone"
  const val MODE_LENS = "lens"
}
