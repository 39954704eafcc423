/*
 * Loads the template's background asset as a bitmap, or null when none is named.
 */
package com.tellavo.zao.recorder.widget

import android.graphics.Bitmap

suspend fun JigsawModeUpdate.loadJigsawBackground(): Bitmap? =
    template!!.bgImgAsset?.let {
        view.loadBitmapFromAssets(it)
    }
