/*
 * Restores a saved publish draft into the makeup publish screen. It reads the title, the content
 * and a JSON list of description images, all stored under keys built from the target's local id.
 * For each image it picks a usable file path. It then fills the title and content fields and adds
 * each image to both the activity's photo list and its adapter.
 */
package app.publish.ui

import android.widget.EditText
import app.publish.adapter.DescItemModel
import app.publish.draft.DescImageListType
import app.publish.draft.PublishDraftStore
import app.util.CommonUtils
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.R
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.publish.bean.DescImage
import com.zenmerex.moxie.publish.bean.PublishedDraft
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class LoadDraftCoroutine(private val activity: PublishMakeupActivity) {
    fun run() {
        val draftStore = PublishDraftStore
        // targetInfo must be set before run is called, or the !! throws.
        val localTargetId = activity.targetInfo!!.localTargetId
        val title = draftStore.storage.getString(localTargetId + "_title", null)
        val content = draftStore.storage.getString(localTargetId + "_content", null)
        val originsJson = draftStore.storage.getString(localTargetId + "_path", null)
        // When no image list is stored this yields null, and origins becomes an empty list, so
        // only the text fields are restored.
        val originsList = originsJson?.let {
            PublishDraftStore.gson.fromJson<List<DescImage>>(it, DescImageListType().type)
        }
        val origins = originsList?.map {
            var originPath = it.originPath
            val originMd5 = it.originFileMd5
            val originCachedPath = it.originCachedPath
            // Use the cached copy when the original file is gone or has changed
            if (originPath.isEmpty() || !CommonUtils.fileExists(originPath) || MD5Util.fileMD5(originPath) != originMd5) {
                originPath = originCachedPath
            }
            // The crop path is carried over as is and is not checked for existence.
            Pair(originPath, it.cropPath)
        } ?: listOf()
        val draft = PublishedDraft(origins, title, content)

        draft.title?.let {
            if (it.isNotEmpty()) activity.findViewById<EditText>(R.id.etTitle)
                .setText(it)
        }
        draft.content?.let {
            if (it.isNotEmpty()) activity.findViewById<EditText>(R.id.etContent)
                .setText(it)
        }
        draft.refResult.forEach {
            activity.photos.add(Photo(it.first).apply {
                cropPath = it.second
            })
            // The adapter shows the cropped image when there is one, and otherwise the resolved
            // original path.
            activity.adapter.addModel(DescItemModel().apply { imageUrl = it.second ?: it.first })
        }
    }
}
