/*
 * Creates a show from the view model's publish data, sending guid as the topic IDs. The video flag
 * is sent as 1 or 0, and the role flag as type "role" or null.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.DressShowPublishViewModel
import com.zenmerex.moxie.home.bean.Comment
import kotlinx.coroutines.CoroutineScope

class PublishCommentAction(
    private val model: DressShowPublishViewModel,
    private val guid: String
) : suspend CoroutineScope.() -> Comment? {

    override suspend fun invoke(scope: CoroutineScope): Comment? {
        return try {
            val publishData = model.publishData
            val result = model.homeService.createShow(
                clipId = publishData.clipId,
                desc = publishData.desc,
                topicIds = guid,
                isVideo = if (publishData.isVideo) 1 else 0,
                type = if (publishData.publishFromRole) "role" else null
            ).execute()

            result.data
        } catch (ex: Throwable) {
            model.handleError(ex)
            null
        }
    }

}
