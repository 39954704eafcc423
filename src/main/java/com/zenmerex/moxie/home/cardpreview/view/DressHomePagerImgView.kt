/*
 * A frame view for one pager page that inflates its layout and loads the image at the given
 * DressHomeUrl into it.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import app.glide.ImageLoader
import com.zenmerex.moxie.home.cardpreview.bean.DressHomeUrl
import com.zenmerex.pep.R

class DressHomePagerImgView: FrameLayout {

    private val mContext: Context = context
    private lateinit var dressHomeImg: ImageView
    val dressHomeUrl: DressHomeUrl

    constructor(mContext: Context, attrs: AttributeSet? = null, defStyle: Int = 0, dressHomeUrl: DressHomeUrl): super(mContext, attrs, defStyle) {
        this.mContext = mContext
        this.dressHomeUrl = dressHomeUrl
        // Inflating with attachToRoot true makes the layout's views children of this frame, so the
        // next findViewById can find dressHomeImg.
        LayoutInflater.from(this.mContext).inflate(R.layout.item_dress_home_img_viewpager, this, true)
        dressHomeImg = findViewById(R.id.dressHomeImg)
        // The load starts during construction, so the view needs its DressHomeUrl up front.
        ImageLoader(this.dressHomeUrl.url).apply { optionEnabled = true }.into(dressHomeImg)
    }

}
