/*
 * Removes small spots from one image and feeds the cleaned result into the GL filter chain in
 * place of the incoming texture. Two SwitchBitmapFilter listeners store the latest bitmaps in
 * mBitmap and mBitmap1. When newTextureReady sees that mAmount differs from mLastAmount,
 * processByOpenCv runs. It thresholds a grayscale copy of mBitmap1, masks its small contours,
 * inpaints mBitmap over that mask, and uploads the result to mSkinSpotRemoveTexture. changeAmount
 * must be called with a new value before any processing happens, because both amounts start at 0.
 */
package com.talvetra.camerax.media.filter.skinspot

import android.graphics.Bitmap

import com.talvetra.camerax.gui.listener.IBitmapCompleteListener

import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Rect
import org.opencv.core.Scalar
import org.opencv.imgproc.Imgproc
import org.opencv.photo.Photo

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.helper.ImageHelper
import project.android.imageprocessing.input.GLTextureOutputRenderer

/**
 * @desc: 切换渲染用的纹理
 */
class SwitchTextureFilter(filter : SwitchBitmapFilter, filter1 : SwitchBitmapFilter) : BasicFilter() {

    /**
     * GL texture id holding the inpainted result. -1 means none exists yet: the first run creates
     * it, later runs update it in place.
     */
    @JvmField
    var mSkinSpotRemoveTexture = -1
    @JvmField
    var mResultBitmap : Bitmap? = null
    @JvmField
    var mBitmap : Bitmap? = null
    @JvmField
    var mBitmap1 : Bitmap? = null
    /**
     * Amount used by the last processing run, compared with mAmount so a new frame is reprocessed
     * only when the amount changes.
     */
    @JvmField
    var mLastAmount = 0.0f
    @JvmField
    var mAmount = 0.0f
    @JvmField
    var mMat : Mat? = null
    @JvmField
    var mMat1 : Mat? = null
    @JvmField
    var mGrayMat : Mat? = null
    /**
     * Reused list that findContours fills. Each run releases and clears it at the end, so contours
     * never carry over between runs.
     */
    @JvmField
    val mContours : MutableList<MatOfPoint> = mutableListOf()


    init {
        // Stores each bitmap from the first filter, unless the bitmap currently held is already
        // recycled. In that case new bitmaps are ignored.
        filter.setBitmapCompleteListener(object : IBitmapCompleteListener {
            override fun onBitmapComplete(bitmap: Bitmap?) {
                if (mBitmap != null && mBitmap!!.isRecycled) {
                    return
                }
                mBitmap = bitmap
            }
        })

        // Same rule for the second filter's bitmap, which supplies the spot mask.
        filter1.setBitmapCompleteListener(object : IBitmapCompleteListener{
            override fun onBitmapComplete(bitmap: Bitmap?) {
                if (mBitmap1 != null && mBitmap1!!.isRecycled) {
                    return
                }
                mBitmap1 = bitmap
            }
        })
    }


    private fun processByOpenCv() {
        if (mBitmap == null || mBitmap!!.isRecycled) {
            return
        }
        if (mBitmap1 == null || mBitmap1!!.isRecycled) {
            return
        }
        if (null == mMat) {
            mMat = Mat()
        }
        // Mats are created lazily here, but release() nulls them after every run, so each run
        // allocates fresh ones.
        Utils.bitmapToMat(mBitmap, mMat)
        //Bitmap是ARBG8888，opencv是BGRA/BGR
        Imgproc.cvtColor(mMat, mMat, Imgproc.COLOR_RGBA2BGR)

        if (null == mMat1) {
            mMat1 = Mat()
        }
        Utils.bitmapToMat(mBitmap1, mMat1)
        Imgproc.cvtColor(mMat1, mMat1, Imgproc.COLOR_RGBA2BGR)

        if (null == mGrayMat) {
            mGrayMat = Mat()
        }
        //Bitmap是ARBG8888，opencv是BGRA/BGR
        Imgproc.cvtColor(mMat1, mGrayMat, Imgproc.COLOR_BGR2GRAY)

        val thresholdMat = Mat(mGrayMat!!.rows(), mGrayMat!!.cols(), mGrayMat!!.type())
        // Gray values above 10 become 255 and the rest 0, so contours outline the non-dark regions
        // of mBitmap1.
        Imgproc.threshold(mGrayMat, thresholdMat, 10.0, 255.0, Imgproc.THRESH_BINARY)

        val hierarchy = Mat()
        Imgproc.findContours(
            thresholdMat,
            mContours,
            hierarchy,
            Imgproc.RETR_LIST,
            Imgproc.CHAIN_APPROX_SIMPLE
        )

        var index = 0
        val mask = Mat.zeros(mGrayMat!!.rows(), mGrayMat!!.cols(), mGrayMat!!.type())
        for (item in mContours) {
            // Example: with mAmount 0.5 the limit is 3600*0.5+300 = 2100. A 40x40 box (1600) is
            // masked, a 50x50 box (2500) is not, and boxes of area 2 or less are skipped.
            val rect: Rect = Imgproc.boundingRect(item)
            // 只把小面积的斑点画进遮罩，面积上限随 mAmount 增大
            if (rect.area() < 3600 * mAmount + 300 && rect.area() > 2) {
                // Thickness -1 fills the contour. index must track the position in mContours, so
                // it is incremented for every contour, drawn or not.
                Imgproc.drawContours(
                    mask,
                    mContours,
                    index,
                    Scalar(255.0, 255.0, 255.0, 0.0),
                    -1
                )
            }
            index++
        }

        val dst = Mat()
        // Navier-Stokes inpainting with radius 0.1 fills the masked pixels of mBitmap from their
        // surroundings.
        Photo.inpaint(mMat, mask, dst, 0.1, Photo.INPAINT_NS)

        Imgproc.cvtColor(dst, dst, Imgproc.COLOR_BGR2RGBA)

        // The result bitmap matches mBitmap's size, uses RGB_565, and is reused until it is
        // recycled.
        if (mResultBitmap == null || mResultBitmap!!.isRecycled) {
            mResultBitmap =
                Bitmap.createBitmap(mBitmap!!.width, mBitmap!!.height, Bitmap.Config.RGB_565)
        }
        if (null != mResultBitmap && !mResultBitmap!!.isRecycled) {
            Utils.matToBitmap(dst, mResultBitmap)
            if (mSkinSpotRemoveTexture == -1) {
                mSkinSpotRemoveTexture = ImageHelper.bitmapToTexture(mResultBitmap)
            } else {
                ImageHelper.updateBitmap(mResultBitmap, mSkinSpotRemoveTexture)
            }
        }

        mContours.forEach {
            it.release()
        }
        mContours.clear()
        thresholdMat.release()
        hierarchy.release()
        mask.release()
        dst.release()

        release()
    }

    private fun release() {
        mMat?.release()
        mMat = null
        mMat1?.release()
        mMat1 = null
        mGrayMat?.release()
        mGrayMat = null
    }

    /**
     * 更新当前滤镜值
     */
    fun changeAmount(amount: Float) {
        // Takes effect on the next newTextureReady call.
        mAmount = amount
    }

    /**
     * Frees the mats and bitmaps and resets both amounts to 0.
     */
    override fun destroy() {
        super.destroy()
        release()
        mBitmap?.recycle()
        mBitmap = null
        mBitmap1?.recycle()
        mBitmap1 = null
        mResultBitmap?.recycle()
        mResultBitmap = null
        mLastAmount = 0.0f
        mAmount = 0.0f
    }

    /**
     * 收到新纹理，进行变换后才调用super
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        if (mLastAmount != mAmount) {
            processByOpenCv()
            mLastAmount = mAmount
        }
        // Until a processed texture exists, the incoming texture passes through unchanged.
        if (mSkinSpotRemoveTexture == -1) {
            super.newTextureReady(texture, source, newData)
        } else {
            super.newTextureReady(mSkinSpotRemoveTexture, source, newData)
        }
    }

    /**
     * The shader only samples the chosen texture, because all spot removal happens on the CPU in
     * processByOpenCv.
     */
    override fun getFragmentShader(): String {
        val builder = StringBuilder()
        builder.append("precision mediump float;\n")
        builder.append("uniform sampler2D inputImageTexture0;\n")
        builder.append("varying vec2 textureCoordinate;\n")
        builder.append("void main() {\n")
        builder.append("    gl_FragColor = texture2D(inputImageTexture0 , textureCoordinate);\n")
        builder.append("}\n")
        return builder.toString()
    }
}
