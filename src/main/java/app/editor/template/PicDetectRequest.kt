/*
 * Sends an image to the check endpoint as a multipart form, together with its source and picture
 * type. It returns true when the response carries data. Formula files skip the request and count
 * as passing.
 */
package app.editor.template

import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import app.formula.FormulaConverter
import java.io.File
import java.net.URLEncoder
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal suspend inline fun picDetectRequest(path: String, detectType: String, picType: Int?): Boolean {
    return if (FormulaConverter.isFormulaFile(path)) {
        true
    } else {
        val partFile = MultipartBody.Part.createFormData(
            "pic",
            URLEncoder.encode(path),
            RequestBody.create(MultipartBody.FORM, File(path))
        )

        val detectTypeArg = MultipartBody.Part.createFormData(
            "source",
            detectType
        )

        val picTypeArg = MultipartBody.Part.createFormData(
            "pic_type",
            picType.toString()
        )

        val result = ImageUploadManager.fusionService.checkBeautifyImage(partFile, detectTypeArg, picTypeArg)

        result.data != null
    }
}
