/*
 * Returns a server guid for a local image. A cached guid for the same path and content md5 is
 * reused until it expires. Otherwise the file is uploaded as multipart and the guid is read from
 * the response.
 */
package app.editor.template

import app.login.LoginApi
import app.net.ApiClient
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.fusion.bean.ImgUploadResult
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import java.io.File
import java.net.URLEncoder
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal suspend inline fun uploadImageGuidRequest(path: String): String {
    val md5 = MD5Util.fileMD5(path)
    val imageGuidInfo = ImageUploadManager.getCacheGuidByPath(path, md5)
    // A cached entry that has expired falls through to a fresh upload.
    if (imageGuidInfo != null && !ImageUploadManager.isExpired(imageGuidInfo)) {
        return imageGuidInfo.guid
    }

    val oldGuid = imageGuidInfo?.guid
    val partFile = MultipartBody.Part.createFormData(
        "pic",
        URLEncoder.encode(path),
        RequestBody.create(MultipartBody.FORM, File(path))
    )

    val loginApi = ApiClient.create(LoginApi::class.java)
    val result = loginApi.uploadImage(partFile, null)

    // Casting data throws when it is null or not an ImgUploadResult.
    return (result.data as ImgUploadResult).guid
}
