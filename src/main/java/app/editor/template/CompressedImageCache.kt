/*
 * Maps an image path and a target size to a JPEG copy under the compressed_cache directory, and
 * writes that copy on first request. getCompressedFile checks the source, then asks
 * resolveCompressedFile for an existing answer and falls back to compressToCache. An existing
 * answer is a formula cover, a file already in the cache, or a cache entry. Cache names embed the
 * size, the md5 of the path string and the md5 of the file contents. Editing the source or asking
 * for another size therefore produces a different entry.
 */
package app.editor.template

import android.graphics.Bitmap
import android.text.TextUtils
import com.tellavo.framework.ext.isNumber
import com.tellavo.framework.util.ImageUtil
import com.tellavo.framework.util.MD5Util
import app.formula.FormulaConverter
import app.storage.StorageDirs
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * 压缩图片的缓存管理。
 */
@Deprecated("不再需要本地缓存压缩的结果，只缓存guid，后续如果用同一张图片重新压缩就好了", replaceWith = ReplaceWith("FusionImage", "com.zenmerex.moxie.fusion.presenter.FusionImage"))
object CompressedImageCache {
    /**
     * Parsed form of a cache file name; isInCompressedCache compares only its targetMaxSize.
     */
    class FileNameKeyInfo(val targetMaxSize: Int, val pathMd5: String, val fileMd5: String) {
        override fun hashCode(): Int {
            var result = targetMaxSize.hashCode()
            result = 31 * result + pathMd5.hashCode()
            result = 31 * result + fileMd5.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is FileNameKeyInfo) return false

            if (targetMaxSize != other.targetMaxSize) return false
            if (pathMd5 != other.pathMd5) return false
            if (fileMd5 != other.fileMd5) return false

            return true
        }

        override fun toString(): String {
            return "FileNameKeyInfo(" +
                "targetMaxSize=$targetMaxSize, pathMd5=$pathMd5, fileMd5=$fileMd5)"
        }
    }

    /**
     * Throws FileNotFoundException for an empty path or a missing file. The default 1920 is later
     * passed as both the width and the height limit.
     */
    fun getCompressedFile(sourcePath: String, targetMaxSize: Int = 1920): File {
        if (TextUtils.isEmpty(sourcePath)) {
            throw FileNotFoundException()
        }

        val file = File(sourcePath)
        if (!file.exists()) {
            throw FileNotFoundException()
        }

        return resolveCompressedFile(file, targetMaxSize)
            ?: compressToCache(sourcePath, targetMaxSize)
    }

    fun buildCacheFile(sourcePath: String, targetMaxSize: Int): File {
        val pathMd5 = MD5Util.encode(sourcePath)
        // pathMd5 hashes the path text, while fileMd5 hashes the bytes. Rewriting the image at the
        // same path gives a new name, and the earlier entry is not reused.
        val fileMd5 = MD5Util.fileMD5(sourcePath)
        // 缓存文件名格式：0xCAFEBABE_<targetMaxSize>_<pathMd5>_<fileMd5>
        val fileName = "0xCAFEBABE_${targetMaxSize}_${pathMd5}_$fileMd5"

        val cache = File(StorageDirs.cacheDir, "compressed_cache")
        // The result of mkdirs is ignored; it returns false when the directory already exists.
        cache.mkdirs()
        return File(cache, fileName)
    }

    @Synchronized
    fun resolveCompressedFile(file: File, targetMaxSize: Int): File? {
        // A saved makeup formula's cover image is used as is, with no compression.
        if (FormulaConverter.isFormulaFile(file.absolutePath)) {
            return file
        }

        // A file that is itself a cache entry for this size is returned unchanged, so it is not
        // hashed into a second name.
        if (isInCompressedCache(file, targetMaxSize)) {
            return file
        }

        val cacheFile = buildCacheFile(file.absolutePath, targetMaxSize)
        return if (cacheFile.exists()) {
            cacheFile
        } else null
    }

    @Synchronized
    fun compressToCache(sourcePath: String, targetMaxSize: Int): File {
        val cacheFile = buildCacheFile(sourcePath, targetMaxSize)
        // targetMaxSize is passed as both limits. The !! throws NullPointerException when the
        // result has no bitmap.
        val bitmap = ImageUtil.optimizeImageSize(sourcePath, targetMaxSize, targetMaxSize).bitmap!!
        // use closes the stream even when compress throws.
        FileOutputStream(cacheFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return cacheFile
    }

    fun isInCompressedCache(file: File, targetMaxSize: Int): Boolean {
        val cacheDir = file.parentFile ?: return false
        val compressedCache = File(StorageDirs.cacheDir, "compressed_cache")
        compressedCache.mkdirs()

        // Only files directly inside compressed_cache count. The comparison is on absolute path
        // strings, not canonical paths.
        if (compressedCache.absolutePath != cacheDir.absolutePath) return false

        val fileName = file.name
        val fileNameKeyInfo =
            if (fileName.startsWith("0xCAFEBABE")) {
                val split = fileName.split("_")
                // Example: a name of the form prefix_1920_ab_cd splits into four parts and gives
                // size 1920. An extra underscore makes five parts and gives null.
                if (split.size == 4 && split[0] == "0xCAFEBABE") {
                    if (split[1].isNumber()) {
                        FileNameKeyInfo(split[1].toInt(), split[2], split[3])
                    } else null
                } else null
            } else null

        // For an unparsable name the left side is null, which never equals an Int, so the result
        // is false.
        return fileNameKeyInfo?.targetMaxSize == targetMaxSize
    }
}
