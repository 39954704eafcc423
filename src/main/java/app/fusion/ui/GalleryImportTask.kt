/*
 * Imports a picked gallery image: previews its bitmap, checks for a watermark on the IO
 * dispatcher, then handles it as a gallery pick.
 */
package app.fusion.ui

import android.net.Uri
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

/**
 * 导入相册中选取的图片。
 */
internal suspend fun MainTakePhotoActivity.importGalleryImage(uri: Uri) {
    val originBitmapDesc = loadBitmap(uri)
    hideTabLayout()
    takePhotoFragment.showPreBmp(originBitmapDesc.bitmap)
    val watermark = CoroutineHelper.coroutine(Dispatchers.IO) {
        checkWatermark(uri)
    }
    // A null watermark result is treated as no watermark.
    handlePickedImage(uri, ImagePickType.TYPE_GALLERY, watermark ?: false)
}
