/*
 * Uploads the publish media and returns the id from the upload, or null. An image is sent through
 * ImageUploadManager with the clip id. A failure there is passed to the view model's error
 * handler, and null is returned. A video goes through the view model's uploader, and exceptions
 * from that branch reach the caller.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.fusion.presenter.DressShowPublishViewModel
import okhttp3.MediaType
import java.io.File

class PublishMediaUploader(private val viewModel: DressShowPublishViewModel, private val path: String, private val mediaType: MediaType) {
    suspend fun upload(): String? {
        return if (!DressShowPublishViewModel.getPublishInfoOf(viewModel).isVideo) {
            try {
                ImageUploadManager.INSTANCE.getCardShowGuid(path, DressShowPublishViewModel.getPublishInfoOf(viewModel).clipId).a()
            } catch (t: Throwable) {
                DressShowPublishViewModel.handleErrorOf(viewModel, t)
                null
            }
        } else {
            // video
            DressShowPublishViewModel.getUploaderOf(viewModel).upload(file = File(path), mediaType = mediaType, highlight = DressShowPublishViewModel.getPublishInfoOf(viewModel).highlightMoment)?.id
        }
    }
}
