/*
 * Saves the rendered image, records its path, logs a save event when statistics exist, and shows
 * the saved toast on the main thread.
 */
package app.fusion.ui

import app.fusion.clip.Statistics
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SaveMakeupCoroutine(fragment: PowderRoomFragment) {
    try {
        val path = fragment.saveRenderedImage() ?: return
        fragment.savedPath = path
        val statisticResult = fragment.statisticResult
        if (statisticResult != null) {
            Statistics.trackEvent(eventId = "mkup_save", map = statisticResult.toStatisticParams())
        }
        withContext(context = Dispatchers.Main) {
            app.fusion.ui.EditorSavedToastCoroutine2(fragment).run()
        }
    } catch (e: Throwable) {
        // Any failure shows its message as a short toast; a failure without a message shows
        // nothing.
        e
            .message
            ?.let { Toaster.show(it, Toaster.LENGTH_SHORT) }
    }
}
