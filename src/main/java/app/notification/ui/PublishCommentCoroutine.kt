package app.notification.ui

import c.m.d.b_2
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.notification.view.NotificationCenterActivity
import com.zenmerex.pep.R
import f.a.F
import f.a.V

/**
 * Posts a reply to a comment on a clip and shows a toast when it succeeds.
 */
internal class PublishCommentCoroutine(
    private val activity: NotificationCenterActivity,
    private val clipId: String,
    private val content: String,
    private val commentId: String
) : suspend (F) -> Unit {

    override suspend fun invoke(scope: F) {
        try {
            NotificationCenterActivity.getCommentService(activity)
                .createSubComment(clipId, content, commentId)
            // Shown only if createSubComment returns without throwing.
            Toaster.show(R.string.comment_published_toast)
        } catch (e: Exception) {
            // Report the failure on the main dispatcher
            b_2.a(V.a(), ReportExceptionCoroutine(e))
        }
    }

}
