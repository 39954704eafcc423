/*
 * Callback contract that hands a nullable Bitmap to its implementer.
 */
package com.talvetra.camerax.gui.listener

import android.graphics.Bitmap

interface IBitmapCompleteListener {

    fun onBitmapComplete(bitmap: Bitmap?)
}
