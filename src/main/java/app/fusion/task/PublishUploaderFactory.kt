/*
 * Creates a new VideoUploader on each call, bound to the view model's viewModelScope, so its work
 * ends when the view model is cleared.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import app.upload.VideoUploader
import com.zenmerex.moxie.fusion.presenter.DressShowPublishViewModel

class PublishUploaderFactory(private val viewModel: DressShowPublishViewModel) : () -> VideoUploader {
    override fun invoke(): VideoUploader {
        return VideoUploader(scope = viewModel.viewModelScope)
    }
}
