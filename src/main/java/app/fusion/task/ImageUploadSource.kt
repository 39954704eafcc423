/*
 * Turns a picked image into upload data: bytes plus the bitmap to show. With a valid timestamp,
 * the bitmap is resized within 1920x1920 using the given rotation degree and re-encoded as
 * quality-100 JPEG. Otherwise the original bytes are read unchanged from the uri.
 */
package app.fusion.task

import android.graphics.Bitmap
import android.net.Uri
import app.storage.StorageDirs
import app.device.AppStorage
import com.tellavo.framework.ext.encodeJpeg
import com.tellavo.framework.util.ImageUtil
import java.io.File
import java.io.FileNotFoundException

internal class ImageUploadSource(private val uri: Uri): (Bitmap, Boolean, Int) -> UserImgUploadInfo {
    override fun invoke(bitmap: Bitmap, isValidTimeStamp: Boolean, degree: Int): UserImgUploadInfo {
        if (isValidTimeStamp) {
            val resizedBitmap = ImageUtil.optimizeImageSize(
                bitmap, 1920, 1920, degree,
                true
            ).bitmap

            // The JPEG goes through a uniquely named temp file. apply returns the byte array
            // itself, and the file is deleted only after the stream has been closed.
            val buffer = run {
                val outputFile = File(StorageDirs.tempDir(), "fusion_img_upload_" + System.currentTimeMillis())
                resizedBitmap.encodeJpeg(100, outputFile.absolutePath)
                outputFile.inputStream().use {
                    it.readBytes()
                }.apply {
                    outputFile.delete()
                }
            }

            return UserImgUploadInfo(uri, resizedBitmap, buffer)
        } else {
            // openInputStream may return null, which becomes FileNotFoundException.
            val buffer = AppStorage.application.contentResolver.openInputStream(uri)
                ?.use {
                    it.readBytes()
                } ?: throw FileNotFoundException()
            return UserImgUploadInfo(uri, bitmap, buffer)
        }
    }
}
