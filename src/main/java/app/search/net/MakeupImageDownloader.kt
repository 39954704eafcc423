/*
 * Downloads an image by url into a cache directory, reusing a file already saved for that url.
 * Otherwise the Glide download is compressed and copied into place.
 */
package app.search.net

import app.editor.template.CompressedImageCache
import app.device.AppStorage
import app.storage.StorageDirs
import com.bumptech.glide.Glide
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.search.presenter.ExtractMakeupViewModel
import java.io.File

internal suspend fun downloadMakeupImage(url: String, viewModel: ExtractMakeupViewModel): File? {
    // Hashing the url gives each url one fixed cache file name.
    val id = MD5Util.encode(url)
    val cacheDirImg = File(StorageDirs.getBaseDir(), "net_image_file")
    val cacheDirInfo = File(StorageDirs.getBaseDir(), "net_image_info")
    if (!cacheDirImg.exists()) cacheDirImg.mkdirs()
    if (!cacheDirInfo.exists()) cacheDirInfo.mkdirs()

    val dstFile = File(cacheDirImg, id)
    // Any existing file counts as a cache hit, with no check of its contents.
    if (dstFile.exists()) {
        return dstFile
    }

    return try {
        val resFile = Glide.with(AppStorage.application).download(url).submit().get() ?: return dstFile
        val compressed = CompressedImageCache.getCompressedFile(resFile.absolutePath, 1920)

        var result: File? = dstFile
        // A failed copy deletes the destination, so the existence check above cannot later return
        // a partial file.
        if (!viewModel.copyFile(compressed, dstFile)) {
            dstFile.delete()
            result = null
        }
        // The compressed copy and the Glide file are temporary and are removed on both outcomes.
        compressed.delete()
        resFile.delete()
        result
    } catch (e: Exception) {
        null
    }
}
