/*
 * Callback that receives whether a capture succeeded, its path and any error.
 */
package com.mm.mediasdk.filters.output

fun interface RenderShotListener {

    fun onShotResult(success: Boolean, savePath: String, exception: Exception?)
}
