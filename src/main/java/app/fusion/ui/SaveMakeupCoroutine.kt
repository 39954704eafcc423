package app.fusion.ui

import app.fusion.clip.Statistics
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any failure shows only its message as a toast; a null message shows nothing.
 */
suspend fun SaveMakeupCoroutine(fragment: PowderRoomFragment) {
    try {
        // No rendered path stops the save without recording the path, tracking or toasting.
        val path = PowderRoomFragment.saveRenderedPath(fragment) ?: return
        PowderRoomFragment.setSavedPath(fragment, path)
        val statisticResult = PowderRoomFragment.getStatisticResultOf(fragment)
        if (statisticResult != null) {
            Statistics.trackEvent(eventId = "mkup_save", params = statisticResult.toStatisticParams())
        }
        // The toast is shown on the main thread because it touches the UI.
        withContext(context = Dispatchers.Main) {
            app.fusion.ui.EditorSavedToastCoroutine2()
        }
    } catch (e: Throwable) {
        e
            .message
            ?.let { Toaster.show(it, 0) }
    }
}
