/*
 * Decides whether a photo contains a body: detect decodes the file at reduced size, copies its
 * pixels into a frame and hands it to the loaded BodyDetect model, returning true only when the
 * model reports code 0. loadModel must run first, and it replaces any earlier model with one built
 * from the view model's maskBytes; release frees it and clears the shared detectList that detect
 * appends to.
 */
package app.gallery.detect

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.util.CommonUtils
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.ImageUtil
import com.zenmerex.moxie.gallery.presenter.Role2DScannerViewModel
import com.zenmerex.moxie.gallery.presenter.Role2DScannerViewModel.Companion.detectList
import com.ralvetec.MoxieMMFrame
import com.ralvetec.bodydetect.BodyDetect
import com.ralvetec.bodydetect.BodyDetectInfo
import com.ralvetec.bodydetect.BodyDetectParams
import java.nio.ByteBuffer

class BodyDetector(private val viewModel: Role2DScannerViewModel) : PhotoScanner.Detector {
    private var detector: BodyDetect? = null

    override fun loadModel() {
        detector?.Release()
        val detect = BodyDetect()
        detect.LoadModel(viewModel.maskBytes)
        detector = detect
    }

    override fun release() {
        detector?.Release()
        detector = null
        detectList.clear()
    }

    override fun detect(path: String): Boolean {
        val frame = MoxieMMFrame()
        val options = BitmapFactory.Options()
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val width = options.outWidth
        val height = options.outHeight
        // The target box keeps the aspect ratio with the longer side at 1024: a 4000x3000 photo
        // asks for 1024x768, and computeSampleSize returns 2, so the decoded bitmap is about
        // 2000x1500.
        val inSampleSize = if (Math.max(height, width) > 1024) {
            if (height > width) {
                PhotoScanner.computeSampleSize(options, 1024 * width / height, 1024)
            } else {
                PhotoScanner.computeSampleSize(options, 1024, 1024 * height / width)
            }
        } else {
            1
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize
        val bitmap: Bitmap?
        bitmap = try {
            BitmapFactory.decodeFile(path, options)
        } catch (e: Throwable) {
            null
        }
        return if (bitmap == null) {
            false
        } else {
            // The pixel bytes go over as one array, with the row stride set to four bytes per
            // pixel.
            val bf = ByteBuffer.allocate(bitmap.byteCount)
            bitmap.copyPixelsToBuffer(bf)
            val data = bf.array()
            frame.data_len_ = data.size
            frame.data_ptr_ = data
            frame.format_ = 4
            frame.height_ = bitmap.height
            frame.width_ = bitmap.width
            frame.step_ = bitmap.width * 4
            val ret = BodyDetectInfo()
            val params = BodyDetectParams()
            val rotateDegrees: Int = ImageUtil.getExifRotation(path)
            params.rotate_degree_ = rotateDegrees
            params.restore_degree_ = 0
            val imgInfo = DetectImgInfo(inSampleSize, data.size, width, height, frame.width_, frame.height_, frame.step_, rotateDegrees, options.outMimeType)
            var result = false
            // keep only the most recent entries
            if (detectList.isNotEmpty() && detectList.size >= 5) {
                detectList.removeAt(0)
            }
            detectList.add(imgInfo)
            detector?.ProcessFrame(frame, params, ret)
            MDLog.d("Role2DScanner", CommonUtils.buildObjectString("==========body detect [", path, "] -> code=").append(ret.ecode).append(", msg=").append(ret.message).toString(), null)
            if (ret.ecode == 0) {
                result = true
            }
            result
        }
    }
}
