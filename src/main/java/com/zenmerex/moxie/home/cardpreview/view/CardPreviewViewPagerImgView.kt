/*
 * Shows one card preview image on a pager page and places it with a hand-built matrix instead of a
 * stock scale type. Construction inflates the layout and calls refreshImage(-1). refreshImage
 * either reuses the bitmap held by bitmapRef or starts a Glide load through
 * CardPreviewViewImageTarget, which receives this view and its ImageView. updateImageMatrix reads
 * bitmapWidth, bitmapHeight, imageHeight and screenWidth.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.cardpreview.callback.CardPreviewImgListener
import app.cardpreview.callback.CardPreviewViewImageTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.home.cardpreview.bean.CardPreImgData
import com.zenmerex.pep.R
import java.lang.ref.WeakReference

class CardPreviewViewPagerImgView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, val cardPreImgData: CardPreImgData, private val transitionEnabled: Boolean = false, var listener: CardPreviewImgListener? = null) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Held weakly so the bitmap can be collected; refreshImage loads again when the reference is
     * cleared or the bitmap is recycled.
     */
    var bitmapRef: WeakReference<Bitmap>? = null

    private var imageHeight = 0
    private var screenWidth = 0
    lateinit var imageView: ImageView
    var loaded = false
    var bitmapWidth = 0
    var bitmapHeight = 0

    init {
        LayoutInflater.from(mContext).inflate(R.layout.item_card_pre_img_viewpager, this, true)
        imageView = findViewById(R.id.cardPreImg)
        if (transitionEnabled) {
            imageView.transitionName = "bigCard"
        }
        // The default frame is 3:4 portrait at full screen width, so a 1080 px screen gives 1440
        // px.
        imageHeight = (UIUtil.getScreenWidth() * 4F / 3F).toInt()
        screenWidth = UIUtil.getScreenWidth()
        // 初次请求
        refreshImage(-1)
        loaded = true
    }

    fun updateImageMatrix() {
        val matrix = Matrix()
        val scale: Float
        val dx: Float
        val dy: Float
        // Cross-multiplying compares aspect ratios: a bitmap wider than the frame fills the height
        // and is centred horizontally, so a 1080x720 bitmap in a 1080x1440 frame gives scale 2 and
        // dx -540.
        if (bitmapWidth * imageHeight > screenWidth * bitmapHeight){
            scale = (imageHeight).toFloat() / bitmapHeight.toFloat()
            dx = (screenWidth - bitmapWidth * scale) * 0.5f
            dy = 0F
        } else {
            // Other bitmaps fill the width, and a fifth of the vertical overflow is cut from the
            // top: a 720x1080 bitmap gives scale 1.5 and dy (1440-1620)*0.2 = -36.
            scale = screenWidth.toFloat() / bitmapWidth.toFloat()
            dx = 0F
            dy = (imageHeight - bitmapHeight * scale) * 0.2f
        }
        matrix.setScale(scale,scale)
        matrix.postTranslate(Math.round(dx).toFloat(),Math.round(dy).toFloat())
        imageView.imageMatrix = matrix
    }

    fun isContextDestroyed(): Boolean {
        (mContext as? Fragment)?.activity?.let {
            if (it.isDestroyed || it.isFinishing) {
                return true
            }
        }
        (mContext as? Activity)?.apply {
            // Lets loadBitmap avoid starting a Glide request for a finishing or destroyed
            // activity, which Glide rejects.
            if (isDestroyed || isFinishing) {
                return true
            }
        }
        return false
    }

    fun refreshImage(targetHeightPx: Int) {
        if (!::imageView.isInitialized) {
            return
        }
        // Zero or negative values, such as the -1 from init, keep the current frame height.
        if (targetHeightPx > 0) {
            imageHeight = targetHeightPx
        }
        bitmapRef?.let {
            val bitmap = it.get()
            if (bitmap != null) {
                if (!bitmap.isRecycled) {
                    imageView.scaleType = ImageView.ScaleType.MATRIX
                    imageView.setImageBitmap(bitmap)
                    bitmapWidth = bitmap.width
                    bitmapHeight = bitmap.height
                    updateImageMatrix()
                }
                else {
                    loadBitmap()
                }
                return
            }
        }
        loadBitmap()
    }

    private fun loadBitmap() {
        if (isContextDestroyed()) {
            return
        }

        val options = RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)

        // Decodes at no more than 720x1080 in ARGB_8888, and the result is neither read from nor
        // stored in Glide's memory cache.
        Glide.with(mContext)
                .asBitmap()
                .load(cardPreImgData.imgUrl)
                .override(720, 1080)
                .skipMemoryCache(true)
                .apply(options)
                .into(CardPreviewViewImageTarget(this, imageView))
    }

    companion object
}
