/*
 * Keeps an on-disk store of face targets built from user images. For a source URI it detects a
 * face, writes the face bytes to a target file and optionally moves a display image next to it. It
 * then saves a JSON record, with URL-encoded paths, named by the target id. Reads go through
 * getLocalTargetInfo, which decodes each record and deletes any that is unreadable or whose target
 * file is invalid. Lists are sorted newest first. The processor field is created just before each
 * detection or face count and released and nulled right after it.
 */
package com.zenmerex.moxie.fusion.manager

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.storage.StorageDirs
import app.editor.template.LocalTargetSubscriber
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.MD5Util
import com.tellavo.zao.recorder.RecorderUtil
import app.api.DialogConfig
import app.device.AppStorage
import com.google.gson.Gson
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.fusion.config.MMCVHelper
import com.zenmerex.moxie.fusion.bean.ClipTarget
import app.fusion.task.MakeupDefaults
import app.fusion.task.UriBitmapLoader
import com.zenmerex.moxie.search.bean.ImageSearchResult
import app.fusion.clip.Statistics
import com.zenmerex.pep.R
import com.mm.mediasdk.FaceInfoDetector
import com.mm.mediasdk.ImageInfo
import com.welnotec.FileUtil
import com.welnotec.videoprocessor.VideoProcessor
import com.ralvetec.facequality.MoxieQuality
import io.reactivex.Flowable
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.TreeSet
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

/**
 * Layout under fileDir: JSON records sit directly in it, named by target id, and the display/ and
 * target/ subdirectories hold image files under the same id; net_image_info/ holds search metadata
 * under that id too.
 */
object LocalBeautyFaceManager {

    // newest file first
    private val comparator = Comparator<LocalTargetInfo> { o1, o2 ->
        val f1 = File(o1.targetPath)
        val f2 = File(o2.targetPath)
        f2.lastModified().compareTo(f1.lastModified()).takeIf { it != 0 }
            ?: o1.localTargetId.compareTo(o2.localTargetId)
    }
    private val codec by lazy {
        Gson()
    }

    private const val NET_IMAGE_FILE_CACHE_DIR = "net_image_file"
    private const val NET_IMAGE_INFO_CACHE_DIR = "net_image_info"

    /**
     * Each access builds a new File and calls mkdirs, so the directory exists before any read or
     * write that uses it.
     */
    private val fileDir: File
        get() = File(StorageDirs.getTargetBeautyFaceDir(), "beauty_face").apply {
            mkdirs()
        }

    private val displayImageDir: File
        get() = File(fileDir, "display").apply {
            mkdirs()
        }

    private val targetImageDir: File
        get() = File(fileDir, "target").apply {
            mkdirs()
        }

    /**
     * Held only for the span of one detection or count, then released and set back to null.
     */
    private var processor: VideoProcessor? = null
    private var moxieQuality: MoxieQuality? = null

    /**
     * Emits one LocalTargetInfo with absolute paths and completes, or emits an error. With
     * useCache, a stored record whose MD5 matches the source is reused and detection is skipped.
     */
    fun addTargetBeautyFace(
        srcUri: Uri,
        displayPath: String? = null,
        useCache: Boolean = true,
        localTargetId: String? = null
    ) = Observable.create<LocalTargetInfo> { emitter ->
        if (useCache) {
            // A failure while listing records counts as an empty cache, not an error.
            runCatching {
                getLocalBeautyFace()
            }.getOrNull()?.forEach { cache ->
                if (cache.sourceFileMd5 == MD5Util.fileMD5(AppStorage.getApplication(), srcUri)) {
                    val displayImage = File(displayImageDir, cache.localTargetId)
                    // A given display image is copied into display/ under the cached id only when
                    // it exists and is not already that file; the source file is deleted only if
                    // the copy succeeded.
                    if (!displayPath.isNullOrEmpty()
                        && displayPath != displayImage.absolutePath
                        && File(displayPath).exists()
                    ) {
                        val image = File(displayPath)
                        try {
                            FileInputStream(image).channel.use { inChannel ->
                                FileOutputStream(displayImage).channel.use { outChannel ->
                                    outChannel.transferFrom(inChannel, 0, inChannel.size())
                                }
                            }
                            image.delete()
                        } catch (e: Exception) {
                            MDLog.printErrStackTrace("Gallery", e)
                        }
                    }
                    // A cached record that had no display path but now has a display file is
                    // rewritten with encoded paths, so later reads see it; otherwise the record is
                    // returned as stored.
                    val result = if (cache.displayPath.isNullOrEmpty() && displayImage.exists()) {
                        val displayAbsPath = displayImage.absolutePath
                        LocalTargetInfo(
                            cache.localTargetId, cache.targetPath, displayAbsPath,
                            cache.srcUri, cache.sourceFileMd5
                        ).also { info ->
                            runCatching {
                                FileWriter(File(fileDir, info.localTargetId)).use {
                                    it.write(codec.toJson(LocalTargetInfo(info.localTargetId,
                                        URLEncoder.encode(info.targetPath),
                                        URLEncoder.encode(displayAbsPath),
                                        URLEncoder.encode(info.srcUri),
                                        info.sourceFileMd5
                                    )))
                                }
                            }.onFailure { it.printStackTrace() }
                        }
                    } else {
                        cache
                    }
                    emitter.onNext(result)
                    emitter.onComplete()
                    // Stops the scan and the create block, so no detection runs.
                    return@create
                }
            }
        }
        Flowable.just(UriBitmapLoader.decodeUriInfo(srcUri))
            .flatMap { uploadInfo ->
                if (processor == null) {
                    processor = MMCVHelper.createProcessor()
                    if (processor == null) {
                        throw Exception("init VideoProcessor failed")
                    }
                }
                // Remote config value; a missing key fails the !! and a non-numeric value fails
                // toInt, and either throw reaches the subscriber as an error.
                val alignImgSize = AppConfig.getValue(RemoteConfigKey.ALIGN_IMG_SIZE)!!.toInt()
                //check face
                val imageInfo = ImageInfo(AppStorage.getApplication(), srcUri)
                val faceList = FaceInfoDetector.extractFaceByteInfo(
                    FaceInfoDetector.processImage(
                        processor!!, imageInfo
                    ), imageInfo, alignImgSize
                )
                // Released straight after detection, so every later step runs without a live
                // processor.
                processor?.Release()
                processor = null
                // The default index must lie within infoList; with 3 faces, indices 0..2 pass and
                // -1 or 3 produce the face-not-detected error.
                val faceByteInfo =
                    if (!faceList?.infoList.isNullOrEmpty() && faceList!!.defaultIndex < faceList.infoList.size && faceList.defaultIndex >= 0) {
                        faceList.infoList[faceList.defaultIndex]
                    } else {
                        return@flatMap Flowable.error<LocalTargetInfo>(Exception(RecorderUtil.getString(R.string.editor_face_not_detected_error)))
                    }
                // A caller-supplied id reuses that name, so its files and record are overwritten
                // rather than added.
                val targetId = localTargetId ?: UUID.randomUUID().toString()
                //save target
                val targetFile = File(targetImageDir, targetId)
                try {
                    FileOutputStream(targetFile).use {
                        it.write(faceByteInfo.faceInfo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Cleans up through the record file, so this deletes only what a record
                    // already points to.
                    removeWithLocalTargetId(targetId)
                    return@flatMap Flowable.error<LocalTargetInfo>(e)
                }
                // Same move as the cache branch, but here the source is deleted even when the copy
                // fails.
                val displayImage = File(displayImageDir, targetId)
                if (!displayPath.isNullOrEmpty()
                    && displayPath != displayImage.absolutePath
                    && File(displayPath).exists()
                ) {
                    val image = File(displayPath)
                    try {
                        FileInputStream(image).channel.use { inChannel ->
                            FileOutputStream(displayImage).channel.use { outChannel ->
                                outChannel.transferFrom(inChannel, 0, inChannel.size())
                            }
                        }
                    } catch (e: Exception) {
                        MDLog.printErrStackTrace("Gallery", e)
                    }
                    image.delete()
                }

                // In-memory form with absolute paths; displayPath is null when no display file
                // exists after the move.
                val targetInfo = LocalTargetInfo(
                    targetId, targetFile.absolutePath, if (displayImage.exists()) {
                        displayImage.absolutePath
                    } else {
                        null
                    }, srcUri.toString(), MD5Util.fileMD5(AppStorage.getApplication(), srcUri)
                )

                // Stored form: paths are URL-encoded and the MD5 is kept as is; getLocalTargetInfo
                // decodes the same three fields.
                val rInfo = LocalTargetInfo(targetId,
                    URLEncoder.encode(targetInfo.targetPath),
                    if (targetInfo.displayPath.isNullOrEmpty()) {
                        null
                    } else {
                        URLEncoder.encode(targetInfo.displayPath)
                    },
                    URLEncoder.encode(srcUri.toString()),
                    targetInfo.sourceFileMd5
                )
                //save json
                try {
                    FileWriter(File(fileDir, targetId)).use {
                        it.write(codec.toJson(rInfo))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    removeWithLocalTargetId(targetId)
                    return@flatMap Flowable.error<LocalTargetInfo>(e)
                }
                // Emits the unencoded form, so callers get usable file paths.
                Flowable.just(targetInfo)
            }
            .subscribeWith(LocalTargetSubscriber(emitter))
    }

    /**
     * Runs on IO and blocks on the first emission of addTargetBeautyFace, so detection errors
     * throw here. It then saves the search item under the new id, which is what lets
     * convertToTarget build a network target. With the cache on, an already-stored image returns
     * its old id and its saved item is replaced.
     */
    suspend fun addNetSearchBeautyFace(
        downloadFilePath: String,
        imageInfo: ImageSearchResult.ItemInfo
    ): LocalTargetInfo = withContext(Dispatchers.IO) {
        val targetInfo = addTargetBeautyFace(Uri.fromFile(File(downloadFilePath))).blockingFirst()
        // cache the search result under the new target id
        val infoDir = File(fileDir, NET_IMAGE_INFO_CACHE_DIR).apply {
            mkdirs()
        }
        FileWriter(File(infoDir, targetInfo.localTargetId)).use {
            it.write(codec.toJson(imageInfo))
        }
        targetInfo
    }

    /**
     * Returns null when no item was saved for this id or its JSON cannot be read.
     */
    suspend fun getUrlImageInfoByTargetId(targetId: String): ImageSearchResult.ItemInfo? =
        withContext(Dispatchers.IO) {
            runCatching {
                FileReader(File(File(fileDir, NET_IMAGE_INFO_CACHE_DIR), targetId)).use {
                    codec.fromJson(it.readText(), ImageSearchResult.ItemInfo::class.java)
                }
            }.getOrNull()
        }

    fun clear() {
        FileUtil.delAllFile(fileDir.absolutePath)
    }

    /**
     * Crops a square sized from the face height around the face rect. Example: a 1000x1000 source
     * with rect (300,200,500,500) and defaultScale 2 gives a face of 200x300 and a cropSize of
     * 600. startX is 300-(600-200)/2=100 and startY is 200-150-20=30, so the crop is 600x600 at
     * (100,30). Any throw, such as a non-positive size from a rect outside the bitmap, returns
     * null.
     */
    fun cropFaceImage(source: Bitmap, rect: RectF, defaultScale: Float): Bitmap? {
        var left = rect.left
        var top = rect.top
        var right = rect.right
        var bottom = rect.bottom

        left = if (left < 0) 0F else left
        top = if (top < 0) 0F else top
        return try {
            right = if (right > source.width) source.width.toFloat() else right
            bottom = if (bottom > source.height) source.height.toFloat() else bottom

            val faceHeight = bottom - top
            val faceWidth = right - left
            var cropSize = faceHeight

            // A face over half the source width or height uses the fixed 1.2 scale instead of
            // defaultScale.
            val ratio = if (faceWidth > source.width / 2f ||
                faceHeight > source.height / 2f
            ) 1.2f else defaultScale
            cropSize *= ratio
            // Only the width caps cropSize here; the height is bounded by the min in the
            // createBitmap call.
            if (cropSize > source.width) cropSize = source.width.toFloat()

            val expandSize = (cropSize - faceHeight) / 2
            val startX = max(0f, left - (cropSize - faceWidth) / 2).toInt()
            val startY = max(0f, top - expandSize - 20f).toInt() // shift the crop 20px upward

            Bitmap.createBitmap(
                source,
                startX,
                startY,
                min((source.width - startX).toFloat(), cropSize).toInt(),
                min((source.height - startY).toFloat(), cropSize).toInt()
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds a processor for a single count and releases it afterwards; throws RuntimeException if
     * none can be created.
     */
    fun getFaceCount(path: String, strictly: Boolean = true): Int {
        if (processor == null) {
            processor = MMCVHelper.createProcessor()
            if (processor == null) {
                throw RuntimeException("init VideoProcessor failed")
            }
        }
        val faceCount = MMCVHelper.countFaces(processor, path, strictly)
        processor?.Release()
        processor = null
        return faceCount
    }

    /**
     * Filters on the record file's modified time, but the result is ordered by the target file's
     * time through the comparator.
     */
    fun getLocalBeautyFaceByTimestampRange(range: LongRange): List<LocalTargetInfo> {
        val localTargets = TreeSet<LocalTargetInfo>(comparator)
        fileDir.listFiles()?.filter { it.isFile && it.exists() && range.contains(it.lastModified()) }
            ?.forEach {
                val info = getLocalTargetInfo(it.name) ?: return@forEach
                localTargets += info
            }
        return localTargets.toList()
    }

    /**
     * Decodes the URL-encoded paths back to plain ones. When the file cannot be read or parsed, or
     * the target file fails isValidFile, it deletes only the record file and returns null; the
     * image files stay.
     */
    fun getLocalTargetInfo(localTargetId: String): LocalTargetInfo? {
        val file = File(fileDir, localTargetId)
        try {
            val valid = FileReader(file).use { reader ->
                val json = reader.readText()
                codec.fromJson(json, LocalTargetInfo::class.java)?.let {
                    LocalTargetInfo(
                        it.localTargetId,
                        URLDecoder.decode(it.targetPath),
                        if (it.displayPath.isNullOrEmpty()) {
                            null
                        } else {
                            URLDecoder.decode(it.displayPath)
                        },
                        URLDecoder.decode(it.srcUri),
                        it.sourceFileMd5
                    )
                }
            }
            if (valid == null || !valid.isValid()) {
                file.delete()
                return null
            }
            return valid
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
            return null
        }
    }

    /**
     * Also deletes records whose source content no longer has the stored MD5, so the cache lookup
     * only matches sources that are unchanged.
     */
    private fun getLocalBeautyFace(): List<LocalTargetInfo> {
        val localTargets = TreeSet<LocalTargetInfo>(comparator)
        fileDir.listFiles()?.filter { it.isFile }?.forEach {
            val info = getLocalTargetInfo(it.name) ?: return@forEach
            if (info.sourceFileMd5 == MD5Util.fileMD5(AppStorage.getApplication(), Uri.parse(info.srcUri))) {
                localTargets += info
            } else {
                it.delete()
            }
        }
        return localTargets.toList()
    }

    /**
     * Image paths come from the record, so it must run before the record is deleted; with no
     * record file, nothing is removed.
     */
    fun removeWithLocalTargetId(localTargetId: String) {
        val file = File(fileDir, localTargetId)
        if (!file.exists()) {
            return
        }

        getLocalTargetInfo(localTargetId)?.let {
            it.displayPath?.let { displayPath ->
                File(displayPath).delete()
            }
            File(it.targetPath).delete()
        }
        file.delete()
    }

    /**
     * Paths are absolute in memory and URL-encoded only in the stored JSON.
     */
    open class LocalTargetInfo(
        val localTargetId: String,
        val targetPath: String,
        val displayPath: String?,
        val srcUri: String,
        val sourceFileMd5: String
    ) :
        Parcelable {

        /**
         * Uses type 3 with the "network" tag and the saved search item when one exists for this
         * id, and type 1 otherwise; in both cases the image comes from displayPath, falling back
         * to srcUri.
         */
        suspend fun convertToTarget(pageSource: Statistics.PageSource): ClipTarget? {
            var clipTarget: ClipTarget? = null
            getUrlImageInfoByTargetId(localTargetId)?.let { imageInfoResult ->
                clipTarget = ClipTarget(
                    pageSource.desc, 3, "network", null, localTargetId, 0, 1, null, null, null, null,
                    displayPath ?: srcUri, false, false, false, false, 1, 1, null,
                    itemInfo = imageInfoResult,
                    sgMakeupIntensity = MakeupDefaults.getDefaultIntensity(),
                    sgMakeupColor = MakeupDefaults.getDefaultColor(),
                    sgMakeupLipstick = -1f
                )
            }
            if (clipTarget == null) {
                clipTarget = ClipTarget(
                    pageSource.desc, 1, null, null, localTargetId, 0, 1, null, null, null, null,
                    displayPath ?: srcUri, false, false, false, false, 1, 1, null,
                    sgMakeupIntensity = MakeupDefaults.getDefaultIntensity(),
                    sgMakeupColor = MakeupDefaults.getDefaultColor(),
                    sgMakeupLipstick = -1f
                )
            }
            return clipTarget
        }

        /**
         * srcUri takes no part in equality, and hashCode uses the same four fields, so the two
         * stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as LocalTargetInfo

            if (localTargetId != other.localTargetId) return false
            if (targetPath != other.targetPath) return false
            if (displayPath != other.displayPath) return false
            if (sourceFileMd5 != other.sourceFileMd5) return false

            return true
        }

        override fun hashCode(): Int {
            var result = localTargetId.hashCode()
            result = 31 * result + targetPath.hashCode()
            result = 31 * result + (displayPath?.hashCode() ?: 0)
            result = 31 * result + sourceFileMd5.hashCode()
            return result
        }

        /**
         * Checks only the target file; a missing display image does not make the info invalid.
         */
        fun isValid() = targetPath.isValidFile()

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the five strings in constructor order; CREATOR has to read them back in this same
         * order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(localTargetId)
            parcel.writeString(targetPath)
            parcel.writeString(displayPath)
            parcel.writeString(srcUri)
            parcel.writeString(sourceFileMd5)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<LocalTargetInfo> = LocalTargetInfoCreator()
        }
    }

    /**
     * Built with the no-argument Exception constructor, so its message is null and the data lives
     * only in these fields.
     */
    class CommandException(
        val ec: Int, val em: String?, val ecmd: DialogConfig?
    ) : Exception()
}
