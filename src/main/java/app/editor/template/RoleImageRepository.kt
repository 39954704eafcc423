/*
 * Talks to the role-photo service and keeps a local file cache of role images. Uploading decodes
 * the image and runs face detection on it. It sends the first face's data and a detected gender as
 * optional multipart fields and returns the server's data payload. Deleting removes the profile on
 * the server and then its cached file. Loading returns a cached path or downloads into it. Both
 * delete and load derive the file from the image URL through getRoleImageFile.
 */
package app.editor.template

import android.graphics.RectF
import android.net.Uri
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.fusion.config.MMCVHelper
import app.fusion.task.SuspendDownloader
import app.fusion.task.UriBitmapLoader
import app.storage.StorageDirs
import com.tellavo.framework.util.MD5Util
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.home.cardpreview.bean.UploadUserRes
import com.mm.mediasdk.FaceInfoDetector
import com.mm.mediasdk.ImageInfo
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RoleImageRepository {
    companion object {
        /**
         * Shared instance; the api and downloader below are created on first use and shared by
         * every instance.
         */
        val instance = RoleImageRepository()

        private val api by lazy { SampleServiceProvider() }
        private val downloader by lazy { DownloadUtilProvider2() }
    }

    suspend fun uploadUserImage(uri: Uri): UploadUserRes {
        val img = UriBitmapLoader.decodeUriInfo(uri)
        val picPart = MultipartBody.Part.createFormData(
                "pic",
                "tmp_name",
                RequestBody.create(MediaType.parse("application/octet-stream"), img.byteArray)
        )
        val source = MultipartBody.Part.createFormData("source", "2d")
        val info = MMCVHelper.createProcessor()
                ?: throw Exception("init video processor failed")
        val input = ImageInfo(img.bitmap)
        // Alignment size read from remote config, defaulting to 1024; toInt throws
        // NumberFormatException if the stored value is not a whole number.
        val config = AppConfig.getValue(RemoteConfigKey.ALIGN_IMG_SIZE)
                ?: "1024"
        val size = config.toInt()
        val raw = FaceInfoDetector.processImage(info, input)
        val matrix = FaceInfoDetector.extractFaceMatrix(raw, input, size)
        // Only the first detected face is used; this is null when extraction returns null or finds
        // no face.
        val face = matrix?.infoList?.firstOrNull()

        // Face bounds are computed here but not used further
        if (face != null) {
            val faceRect = face.faceRect
            val rect = RectF(faceRect[0], faceRect[1], faceRect[2], faceRect[3])
            rect.width()
            rect.height()
            val left = rect.left
            val top = rect.top
        }

        img.bitmap.recycle()

        val gender = FaceInfoDetector.detectGender(input, raw)
        val genderPart = gender?.let {
            MultipartBody.Part.createFormData("gender", it.toString())
        }
        info.Release()
        // The whole face object is serialized with Gson; with no face the part is null.
        val rectPart = face?.let {
            MultipartBody.Part.createFormData(
                    "avatar_rect",
                    Gson().toJson(it)
            )
        }

        val response = api.uploadRolePhoto(
                picPart,
                source,
                rectPart,
                genderPart
        )

        return response.data
    }

    suspend fun deleteRoleProfileImage(profile: ApiRoleProfile) {
        // Profiles without an id are skipped entirely, on the server and in the cache alike.
        val id = profile.id ?: return
        // Server deletion runs first, so if it throws, the cached file is kept.
        api.deleteRoleProfile(id)
        val file = getRoleImageFile(profile.url)
        file.delete()
    }

    /**
     * 缓存并返回头像图片地址
     */
    suspend fun loadRoleImagePath(url: String): String {
        val file = getRoleImageFile(url)
        val roleImagePath = file.absolutePath

        // A cached file is returned without any network call, so this method never refreshes an
        // existing file.
        if (file.exists()) {
            return roleImagePath
        }

        SuspendDownloader.downloadFile(downloader, url, roleImagePath)

        return roleImagePath
    }

    fun getRoleImageFile(url: String): File {
        val rootDir = File(StorageDirs.getRootDir(), "role_info")
        rootDir.mkdirs()
        // Hashing the URL with MD5 maps the same URL to the same file name, so two loads of one
        // URL share a cache entry; the directory is created on every call.
        return File(rootDir, "role_info_${MD5Util.encode(url)}")
    }
}
