/*
 * Suspend wrapper that runs the loader directly on the caller's coroutine, without changing
 * dispatcher, and returns its bitmap.
 */
package app.fusion.ui

import android.graphics.Bitmap

private suspend fun doInCoroutine(imageLoader: () -> Bitmap): Bitmap {
    return imageLoader.invoke()
}
