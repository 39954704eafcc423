/*
 * Reports whether an image file contains a face, using one VideoProcessor that loadModel creates.
 * detect decodes the file, records its dimensions in the shared MakeupScannerViewModel.detectList,
 * then runs FaceInfoDetector on the image.
 */
package app.gallery.detect

import android.graphics.BitmapFactory
import app.fusion.config.MMCVHelper
import com.tellavo.framework.ext.buildOptions
import com.tellavo.framework.util.ImageUtil
import com.zenmerex.moxie.gallery.presenter.MakeupScannerViewModel
import com.mm.mediasdk.FaceInfoDetector
import com.mm.mediasdk.ImageInfo
import com.welnotec.videoprocessor.VideoProcessor
import java.io.IOException

class VideoProcessorDetector : PhotoScanner.Detector {

    private var videoProcessor: VideoProcessor? = null

    override fun loadModel() {
        // Releasing first keeps only one processor alive when loadModel is called again.
        videoProcessor?.Release()
        videoProcessor = MMCVHelper.createProcessor()
    }

    override fun release() {
        videoProcessor?.Release()
    }

    @Throws(IOException::class)
    override fun detect(path: String): Boolean {
        // Before loadModel has run, or when the file cannot be decoded, detect returns false.
        videoProcessor ?: return false
        val options = buildOptions()
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return false
        val sdkImage = ImageInfo(bitmap)
        val detectWidth = sdkImage.width
        val detectHeight = sdkImage.height
        val exifRotation = ImageUtil.getExifRotation(path)
        // The bitmap is not scaled, so the sample size is 1 and the original and detect sizes are
        // the same.
        val detectImgInfo = DetectImgInfo(
            1,
            sdkImage.imageData.size,
            detectWidth,
            detectHeight,
            detectWidth,
            detectHeight,
            detectWidth * sdkImage.byteCountsPerPixel,
            exifRotation,
            options.outMimeType
        )
        // Keep at most the five most recent entries
        MakeupScannerViewModel.detectList.apply {
            if (isNotEmpty() && size >= 5) {
                removeAt(0)
            }
            add(detectImgInfo)
        }
        val result = FaceInfoDetector.processImage(videoProcessor!!, sdkImage, 1)
        // True when at least one face attribute entry comes back.
        return !result.faces_attributes_.isNullOrEmpty()
    }
}
