/*
 * Loads the template's foreground asset as a bitmap, or null when none is named.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap

suspend fun JigsawModeUpdate.loadJigsawForeground(): Bitmap? =
    template!!.fgImageAsset?.let {
        view.loadBitmapFromAssets(it)
    }
