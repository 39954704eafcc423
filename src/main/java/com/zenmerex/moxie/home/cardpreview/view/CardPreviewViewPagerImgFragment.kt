/*
 * Shows one preview image inside a pager page, fitted to a container whose height defaults to 1.5
 * times the screen width. initView reads the CardPreImgData argument and calls showImage, which
 * reuses the bitmap in bitmapRef while it is alive and not recycled and otherwise loads the image
 * with Glide into CardPreviewFragmentImageTarget. updateImageMatrix scales and places the bitmap
 * with a matrix, so bitmapWidth and bitmapHeight must be set before it runs.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import app.cardpreview.callback.CardPreviewFragmentImageTarget

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.home.cardpreview.bean.CardPreImgData
import com.zenmerex.pep.R

import java.lang.ref.WeakReference

class CardPreviewViewPagerImgFragment : BaseFragment() {

    lateinit var cardPreImg: ImageView

    var bitmapWidth = 0
    var bitmapHeight = 0
    private var screenWidth = 0
    private var containerHeight = 0

    companion object {
        private const val KEY_PRE_IMG = "key_pre_img"

        fun newInstance(cardPreImgData: CardPreImgData): CardPreviewViewPagerImgFragment {
            return CardPreviewViewPagerImgFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_PRE_IMG, cardPreImgData)
                }
            }
        }
    }

    private lateinit var cardPreImgData: CardPreImgData

    /**
     * Held weakly so the bitmap can be collected; showImage loads it again once it is gone.
     */
    var bitmapRef: WeakReference<Bitmap>? = null
    // 当前fragment是不是展示在用户面前
    var visibleToUser = true

    override fun initView(contentView: View) {
        cardPreImg = contentView.findViewById(R.id.cardPreImg)
        cardPreImgData = requireArguments().getParcelable(KEY_PRE_IMG)!!
        containerHeight = (UIUtil.getScreenWidth() * 3f / 2f).toInt()
        screenWidth = UIUtil.getScreenWidth()
        showImage()
    }

    override fun getLayout(): Int = R.layout.item_card_pre_img_viewpager

    private fun loadImage() {

        if (!::cardPreImgData.isInitialized) return
        if (isDetached) {
            // 已经not attached, 不会加载
            return
        }
        // Requested at 720x1080 in ARGB_8888 and kept out of Glide's memory cache.
        Glide.with(requireContext())
            .asBitmap()
            .load(cardPreImgData.imgUrl)
            .override(720, 1080)
            .skipMemoryCache(true)
            .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
            .into(CardPreviewFragmentImageTarget(this, cardPreImg))
    }

    fun updateImageMatrix() {
        val matrix = Matrix()
        var width: Float
        var dx = 0f
        var dy = 0f
        //图片过宽, 按容器高度缩放并水平居中
        if (bitmapWidth * containerHeight > screenWidth * bitmapHeight) {
            width = (containerHeight.toFloat()) / (bitmapHeight.toFloat())
            dx = (screenWidth - width * bitmapWidth) * 0.5f
        } else {
            //图片过高, 按屏幕宽度缩放并纵向平移
            width = (screenWidth.toFloat()) / (bitmapWidth.toFloat())
            // A fifth of the height difference goes above the image; e.g. screen 1080, container
            // 1620, bitmap 720x1440: scale = 1.5, scaled height 2160, dy = (1620 - 2160) * 0.2 =
            // -108.
            dy = (containerHeight - bitmapHeight * width) * 0.2f
        }

        matrix.setScale(width, width)
        matrix.postTranslate(Math.round(dx).toFloat(), Math.round(dy).toFloat())
        cardPreImg.imageMatrix = matrix
    }

    /**
     * Does nothing before initView has bound the ImageView; a positive height replaces the stored
     * container height.
     */
    private fun showImage(height: Int = -1) {
        if (!::cardPreImg.isInitialized) {
            return
        }
        //保存一下图片容器高度
        if (height > 0) {
            containerHeight = height
        }
        val bitmap = bitmapRef?.get()
        if (bitmap == null || bitmap.isRecycled) {
            loadImage()
        } else {
            cardPreImg.scaleType = ImageView.ScaleType.MATRIX
            cardPreImg.setImageBitmap(bitmap)
            bitmapWidth = bitmap.width
            bitmapHeight = bitmap.height
            updateImageMatrix()
        }
    }
}
