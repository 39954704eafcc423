/*
 * Turns a finished hair task result into a local file path that can be displayed. The processor
 * supplies a cache file for the result URL and downloads into it. A mask is also fetched when one
 * is given, and the file's MD5 is recorded under the guid.
 */
package app.fusion.task

import android.net.Uri

import app.device.AppStorage
import app.cache.store.ClipCategory
import app.editor.template.ClothesResolver
import app.editor.template.ImageSaverHolder

import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.HairDisplayResult
import com.zenmerex.moxie.fusion.bean.HairTaskResultCache

import java.io.File

class HairResultDisplayJob(
        private val result: HairTaskResultCache,
        private val processor: HairTaskProcessor
) {

    suspend operator fun invoke(): HairDisplayResult {
        // A result without a URL cannot be shown, so this fails before any download starts.
        val url = result.url ?: throw IllegalArgumentException("invalid result")

        //将结果缓存并转为可以显示的本地路径
        val display = processor.cacheFileFor(url).absolutePath

        //存到缓存资源中
        processor.download(url, display)

        //生成的mask存缓存里
        val guid = result.guid
        result.maskUrl?.apply {
            guid?.let { ClothesResolver.downloadMaskFile(ClipCategory.MAKEUP.tag, it, this) }
        }

        //记录结果图的md5
        val resUri = Uri.fromFile(File(display))
        // Hashing errors are swallowed, so without an MD5 the record is only skipped and the
        // display still returns.
        val md5 = runCatching { MD5Util.fileMD5(AppStorage.application, resUri) }.getOrNull()
        if (md5 != null && result.guid != null) {
            ImageSaverHolder.storeResult(resUri, md5, result.guid)
        }

        return HairDisplayResult(result.guid, display)
    }
}
