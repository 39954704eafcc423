/*
 * Shows one image at full screen width. start opens it with a shared-element transition from a
 * tapped ImageView and passes the image's pixel size and URL as extras. initData uses the size to
 * set the container height before the image loads.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import app.glide.ImageLoader
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.UIUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_card_show_img.*

class CardShowImgActivity : BaseActivity() {

    companion object {
        fun start(
                context: Context,
                transitionName: String,
                transitionImg: ImageView,
                imgWidth: Int,
                imgHeight: Int,
                imgUrl: String
        ) {
            val intent = Intent(context, CardShowImgActivity::class.java)
                    .apply {
                        putExtra("key_img_width", imgWidth)
                        putExtra("key_img_height", imgHeight)
                        putExtra("key_img_url", imgUrl)
                    }

            // The cast requires context to be an Activity, and transitionImg is paired with the
            // view that has the same transitionName on the new screen.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context as Activity,
                transitionImg,
                transitionName
            )
            context.startActivity(intent, options.toBundle())
        }
    }

    private var imgWidth = 0
    private var imgHeight = 0
    private lateinit var imgUrl: String

    override fun initData() {
        imgHeight = intent.getIntExtra("key_img_height", -1)
        imgWidth = intent.getIntExtra("key_img_width", -1)
        imgUrl = intent.getStringExtra("key_img_url")!!

        showImgLayout.visibility = View.VISIBLE
        VdsAgent.onSetViewVisibility(showImgLayout, View.VISIBLE)
        // Keeps the image's aspect ratio at full screen width: a 600x800 image on a 1080 px screen
        // gives 1080*800/600 = 1440 px.
        showImgLayout.layoutParams.height = UIUtil.getScreenWidth() * imgHeight / imgWidth

        ImageLoader(imgUrl).into(showImg)
    }

    override fun initEvent() {
        // A tap anywhere on the background leaves through onBackPressed rather than a direct
        // finish.
        parentLayout.setOnClickListener {
            VdsAgent.clickOn(it)
            onBackPressed()
        }
    }

    override fun initView() {
    }

    override fun getLayoutRes(): Int  = R.layout.activity_card_show_img
}
