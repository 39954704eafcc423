/*
 * Copies each picked photo of the makeup publish screen into the draft cache for the given target.
 * It then saves the list of resulting entries as that target's description images. Photos whose
 * copy returns null are left out of the saved list.
 */
package app.publish.ui

import app.publish.draft.PublishDraftStore
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.publish.bean.DescImage
import com.zenmerex.moxie.publish.view.PublishMakeupActivity

class CacheDescImagesCoroutine(private val activity: PublishMakeupActivity, private val targetId: String) {
    suspend fun run() {
        val list = mutableListOf<DescImage>()
        val draftStore = PublishDraftStore
        activity.photos.forEach {
            val md5 = MD5Util.fileMD5(it.path)
            val cacheFile = draftStore.copyOriginToCache(targetId, md5, it.path)
            if (cacheFile != null) {
                val fileMD5 = MD5Util.fileMD5(it.path)
                list.add(DescImage(it.path, fileMD5, cacheFile.absolutePath, it.cropPath))
            }
        }
        draftStore.saveDescResults(targetId, list)
    }
}
