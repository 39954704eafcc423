/*
 * Loads a photo from a content Uri, corrects its orientation, scales it to 720 px wide keeping the
 * aspect ratio, and writes it as JPEG into the compressed-image directory. It returns the scaled
 * bitmap together with a file Uri for the saved copy. Decoding, resizing and the disk write all
 * run inside invoke without switching dispatcher, so the caller's context decides the thread.
 */
package app.fusion.ui

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.image.crop.BitmapUtils
import com.zenmerex.moxie.crop.widget.CropImageView
import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity
import app.device.AppStorage
import com.tellavo.zao.recorder.AppIoConfigs
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileOutputStream

class PhotoResizeCoroutine(
    private val uri: Uri,
    private val activity: MainTakePhotoActivity
) : suspend (CoroutineScope) -> MainTakePhotoActivity.CheckBitmap {
    override suspend fun invoke(scope: CoroutineScope): MainTakePhotoActivity.CheckBitmap {
        // ImageDecoder is used from API 28 (P); older devices use MediaStore's bitmap loader.
        val resultBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(
                    AppStorage.application.contentResolver,
                    uri
                )
            )
        } else {
            MediaStore.Images.Media.getBitmap(AppStorage.application.contentResolver, uri)
        }

        val resultLoadResult =
            BitmapUtils.correctOrientation(resultBitmap, activity.getContext(), uri)

        val width = 720
        // Height keeps the aspect ratio using integer division, e.g. a 4000x3000 photo gives 720 *
        // 3000 / 4000 = 540.
        val height =
            width * resultLoadResult.bitmap.height / resultLoadResult.bitmap.width

        val result =
            BitmapUtils.resizeBitmap(
                resultLoadResult.bitmap,
                width,
                height,
                CropImageView.RequestSizeOptions.RESIZE_FIT
            )

        // The decoded original is recycled only after the resized copy has been made from it.
        if (!resultBitmap.isRecycled) {
            resultBitmap.recycle()
        }

        if (!resultLoadResult.bitmap.isRecycled) {
            resultBitmap.recycle()
        }

        // The name is the current time in milliseconds plus an _g suffix, with no extension.
        val srcPath = AppIoConfigs.getCompressedImageDir().absolutePath +
                File.separator + System.currentTimeMillis() + "_g"
        val file = File(srcPath)
        val fos = FileOutputStream(file)
        // Quality 100 is JPEG's highest setting.
        result.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()

        val srcUri = Uri.fromFile(file);
        return MainTakePhotoActivity.CheckBitmap(result, srcUri)
    }
}
