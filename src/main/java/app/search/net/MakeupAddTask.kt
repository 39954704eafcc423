/*
 * Saves a makeup image from a uri through the view model, registers it as a local beauty-face
 * target, records statistics and publishes the new target info.
 */
package app.search.net

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.fusion.clip.Statistics
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.search.presenter.ExtractMakeupViewModel

internal suspend fun addMakeup(
    viewModel: ExtractMakeupViewModel,
    uri: Uri,
    source: Statistics.MakeupMaterialSource?
): LocalBeautyFaceManager.LocalTargetInfo? {
    val filename = viewModel.saveMakeup(uri, null, "editor")
    var targetInfo: LocalBeautyFaceManager.LocalTargetInfo? = null
    // Adding, tracking and publishing happen only when saveMakeup reports true.
    if (filename) {
        // runCatching turns any error from addTargetBeautyFace into null; blockingFirst blocks
        // this thread until the first item arrives.
        targetInfo = kotlin.runCatching {
            LocalBeautyFaceManager.addTargetBeautyFace(uri).blockingFirst()
        }.getOrNull()
        // The source event is tracked only when a source is given, while mx_makeup_added is
        // tracked on every successful save.
        source?.run { Statistics.trackEditorAddMakeup(source) }
        Statistics.trackEvent("mx_makeup_added")
    }
    // postValue allows this call off the main thread; the cast requires targetInfo to be a
    // MutableLiveData at runtime.
    targetInfo?.also {
        (viewModel.targetInfo as MutableLiveData<LocalBeautyFaceManager.LocalTargetInfo>).postValue(it)
    }
    return targetInfo
}
