/*
 * Suspends for delayMillis, then calls onDismiss only if the block is non-null.
 */
package app.fusion.ui

import coroutine.CoroutineHelper

suspend fun delayedDismiss(delayMillis: Long, dismissBlock: DismissBlock?) {
    CoroutineHelper.delay(delayMillis)
    dismissBlock?.onDismiss()

}
