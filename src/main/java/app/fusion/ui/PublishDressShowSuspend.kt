/*
 * Runs one dress show publish. It shows the publisher UI on the main thread, publishes through the
 * view model and then hides the UI. On success it toasts and posts a comment event. Any exception
 * from publish becomes a null result, so a failure ends quietly after dismissal.
 */
package app.fusion.ui

import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.view.DressShowPublisherUnit
import com.zenmerex.pep.R
import app.comment.detail.event.CommentEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File

suspend fun DressShowPublisherUnit.publishDressShow(){
    withContext(Dispatchers.Main){ dressShowPublisherShow() }
    onDismissFinished()
    val publishIntent: PublishIntent? = null
    val res = runCatching {
        return@runCatching viewModel.publish()
    }.getOrNull()
    // Dismissal runs whether or not publishing succeeded.
    withContext(Dispatchers.Main){ dressShowPublisherDismiss() }
    if (publishIntent?.deleteWhenPublishFinished == true){
        File(publishIntent.path).delete()
    }
    if (res == null) return
    Toaster.show(R.string.publish_success)
    // The publish result is broadcast on the default EventBus inside a CommentEvent.
    EventBus.getDefault().post(CommentEvent(5, res))
    onDismissFinished()
}
