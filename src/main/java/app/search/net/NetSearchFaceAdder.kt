/*
 * Turns a network-search image into a local beauty face: it gets the file for the URL, checks its
 * size, saves the makeup, registers the face, records statistics and posts the result to the view
 * model.
 */
package app.search.net

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.device.AppStorage
import app.fusion.clip.Statistics
import com.tellavo.framework.util.ImageUtil
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.search.bean.ImageSearchResult
import com.zenmerex.moxie.search.presenter.ExtractMakeupViewModel
import com.zenmerex.pep.R

class NetSearchFaceAdder(private val model: ExtractMakeupViewModel, private val url: String, private val imageInfo: ImageSearchResult.ItemInfo) {

    suspend operator fun invoke(): LocalBeautyFaceManager.LocalTargetInfo? {
        // Without a file the call returns null before any check or save.
        val file = model.getFile(url) ?: return null
        val size = ImageUtil.getImgSize(file.absolutePath)
        // the shorter side of the image must be at least 100 px
        if (size[0].coerceAtMost(size[1]) < 100) {
            // Too-small images throw instead of returning null, so callers must catch this.
            throw Exception(AppStorage.application.getString(R.string.gallery_filter_size_too_small))
        }
        val result = model.saveMakeup(Uri.fromFile(file), null, "editor")
        if (!result) return null

        // Registration errors become null, yet the statistics below are still recorded.
        val targetInfo = try {
            LocalBeautyFaceManager.addNetSearchBeautyFace(file.absolutePath, imageInfo)
        } catch (ignore: Throwable) {
            null
        }

        Statistics.trackEditorAddMakeup(Statistics.MakeupMaterialSource.NETWORK)
        Statistics.trackEvent("mx_makeup_added")

        // postValue works from any thread; the cast requires targetInfo to be a MutableLiveData.
        return targetInfo?.apply { (model.targetInfo as MutableLiveData<LocalBeautyFaceManager.LocalTargetInfo>).postValue(this) }
    }
}
