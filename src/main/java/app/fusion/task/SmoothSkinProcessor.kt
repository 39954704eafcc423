/*
 * Wraps a native skin-smoothing engine whose model is read from app assets and kept in the skin
 * field until released. ensureModelLoaded has to succeed before processFrame or processImage do
 * any work; while no model is loaded, both return null. processImage decodes an image file into a
 * frame and passes it to processFrame, which puts two fields of the engine's output into a
 * SmoothInfo. All four methods are synchronized on the instance, so loading, releasing and
 * processing never run at the same time.
 */
package app.fusion.task

import android.graphics.Bitmap
import com.tellavo.framework.ext.decodeBitmap
import com.tellavo.framework.ext.isValidFile
import com.mm.mediasdk.SmoothInfo
import com.mm.mediasdk.utils.ImageUtil
import com.mm.mmutil.app.AppContext
import com.ralvetec.MoxieMMFrame
import com.ralvetec.smoothskin.SmoothSKin
import com.ralvetec.smoothskin.SmoothSKinInfo
import com.ralvetec.smoothskin.SmoothSKinParams

class SmoothSkinProcessor {
    var skin: SmoothSKin? = null

    @Synchronized
    fun ensureModelLoaded(): Boolean {
        if (this.skin == null) {
            val smoothSkin = SmoothSKin()
            runCatching {
                AppContext.sContext.assets.open("model/moxie_smoothskin-model").use { stream ->
                    val bytes = ByteArray(stream.available())
                    stream.read(bytes)
                    smoothSkin.LoadModel(bytes)
                }
                // The field is set only after LoadModel returns, so a failed load leaves it null
                // and the next call tries again.
                this.skin = smoothSkin
            }.onFailure {
                // The native instance is freed when the model could not be loaded
                smoothSkin.Release()
            }
        }
        // True when a model is loaded, whether by this call or an earlier one.
        return this.skin != null
    }

    @Synchronized
    fun release() {
        val smoothSKin = this.skin
        smoothSKin?.Release()
        // Clearing the field makes later processing calls return null until ensureModelLoaded runs
        // again.
        this.skin = null
    }

    @Synchronized
    fun processFrame(mmFrame: MoxieMMFrame, smoothParams: SmoothSKinParams): SmoothInfo? {
        val smoothInfo: SmoothInfo?
        val smoothSKin = this.skin
        if (smoothSKin == null) {
            smoothInfo = null
        } else {
            val smoothSKinInfo = SmoothSKinInfo()
            // The engine fills smoothSKinInfo in place; only raw_smooth_small_img_buf_ and
            // orig_to_small_m_ are passed on.
            smoothSKin.ProcessFrame(mmFrame, smoothParams, smoothSKinInfo)
            smoothInfo = SmoothInfo(smoothSKinInfo.raw_smooth_small_img_buf_, smoothSKinInfo.orig_to_small_m_)
        }
        return smoothInfo
    }

    @Synchronized
    fun processImage(processPath: String, is_align592_img_: Boolean, landmarks137: FloatArray): SmoothInfo? {
        if (!processPath.isValidFile()) {
            return null
        }
        if (this.skin == null) {
            return null
        }
        // A file that fails to decode yields null, the same as a missing model.
        val bitmap: Bitmap = processPath.decodeBitmap(scale = 1) ?: return null
        val moxieMMFrame = MoxieMMFrame()
        val buf = ImageUtil.bitmap2RGB(bitmap)
        moxieMMFrame.data_len_ = buf.size
        moxieMMFrame.data_ptr_ = buf
        moxieMMFrame.format_ = 4
        moxieMMFrame.height_ = bitmap.height
        moxieMMFrame.width_ = bitmap.width
        // The row step counts four bytes per pixel, so a 720-pixel-wide bitmap gives a step of
        // 2880.
        moxieMMFrame.step_ = bitmap.width * 4
        // Recycling is safe here because the pixels have already been copied into buf and the size
        // fields read, and only buf is used afterwards.
        bitmap.recycle()
        val smoothSKinParams = SmoothSKinParams()
        smoothSKinParams.is_align592_img_ = is_align592_img_
        smoothSKinParams.landmarks_137_ = landmarks137
        return processFrame(moxieMMFrame, smoothSKinParams)
    }
}
