/*
 * Holds an optional background bitmap and an optional list of foreground bitmaps.
 */
package com.talvetra.camerax.media.filter.template

import android.graphics.Bitmap

data class TemplateAssets(
  val bg: Bitmap?,
  val fg: List<Bitmap>?
)
