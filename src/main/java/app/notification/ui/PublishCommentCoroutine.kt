/*
 * Coroutine body that posts a reply as a sub-comment through the activity's comment service.
 * Exceptions are caught and handed to ReportExceptionCoroutine instead of propagating, so the
 * toast appears only when the call returns.
 */
package app.notification.ui

import kotlinx.coroutines.withContext
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.notification.view.NotificationCenterActivity
import com.zenmerex.pep.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class PublishCommentCoroutine(
    private val activity: NotificationCenterActivity,
    private val clipId: String,
    private val content: String,
    private val commentId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            activity.commentService
                .createSubCommentSuspend(clipId, content, commentId)
            Toaster.show(R.string.comment_published_toast)
        } catch (e: Exception) {
            // Report the failure on the main dispatcher
            withContext(Dispatchers.Main, ReportExceptionCoroutine(e))
        }
    }

}
