/*
 * Uploads the image at the Uri as a three-part multipart form (image bytes, source, picture type)
 * to checkBeautifyImage and reports whether the response carries data.
 */
package app.search.net

import android.net.Uri
import app.fusion.task.UriBitmapLoader
import com.zenmerex.moxie.search.presenter.ExtractMakeupViewModel
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FaceDetectCheck(private val uri: Uri, private val detectType: String, private val picType: Int?, private val model: ExtractMakeupViewModel) {

    suspend operator fun invoke(): Boolean {
        val uriInfo = UriBitmapLoader.decodeUriInfo(uri)
        val picPart = MultipartBody.Part.createFormData("pic", "tmp_name", RequestBody.create(MediaType.parse("application/octet-stream"), uriInfo.byteArray))
        val sourcePart = MultipartBody.Part.createFormData("source", detectType)
        val picTypePart = MultipartBody.Part.createFormData("pic_type", picType.toString())
        // The view model's extractor must hold a value before invoke, otherwise !! throws.
        val result = model.extractor.value!!.checkBeautifyImage(picPart, sourcePart, picTypePart)
        // Only a non-null data field counts as success.
        return result.data != null
    }
}
