/*
 * Shows one clip's image enlarged with a shared-element transition and lets the user collect,
 * uncollect or share the clip. start packs the clip id, type, image size and URL into the intent.
 * initData reads them back, sizes the image frame from the image's aspect ratio and asks the
 * fusion API for the clip profile. refreshCollectState draws the collect state from cardDetail and
 * attaches the collect and share listeners, and onCollectClick asks the clip API for the opposite
 * state. Requests are tracked by an AutoDisposable bound to the lifecycle in initView, and a tap
 * on the parent layout goes back.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import app.cardpreview.callback.CardDetailSubscriber
import app.cardpreview.callback.CardShareClickListener
import app.cardpreview.callback.LikeToggleSubscriber
import app.cardpreview.callback.ClipApiProvider
import app.cardpreview.callback.FusionApiProvider
import app.clip2.ClipApi
import app.fusion.api.FusionApi
import app.glide.ImageLoader
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.zenmerex.moxie.R as MoxieR
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.moxie.util.AutoDisposable
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_card_show_mini_profile_img.*

class CardShowMiniProfileImgActivity : BaseActivity() {

    // Must be set before refreshCollectState or onCollectClick runs; reading it earlier throws.
    lateinit var cardDetail: CardDetail

    private val showRepository: FusionApi by lazy(FusionApiProvider)
    private val clipServiceLazy: ClipApi  by lazy(ClipApiProvider)
    // Reads through to the lazily created clip API on each access.
    private val clipService: ClipApi get() = clipServiceLazy

    companion object {
        const val clipTypeKey = "key_clip_type"
        fun start(context: Context, clipId: String, clipType: Int,
                  transitionName: String, transitionImg: ImageView, width: Int, height: Int, imgUrl: String) {
            val intent = Intent(context, CardShowMiniProfileImgActivity::class.java).apply {
                putExtra("key_clip_id", clipId)
                putExtra("key_img_width", width)
                putExtra("key_img_height", height)
                putExtra("key_img_url", imgUrl)
                putExtra(clipTypeKey, clipType)
            }
            // The context is cast to Activity, so start must be called with an activity. The given
            // image view and name drive the shared-element transition.
            val transitionOptionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity,
                    transitionImg, transitionName).toBundle()
            context.startActivity(intent,transitionOptionBundle)
        }
    }

    private lateinit var clipId: String

    var clipType = 1

    private var imgWidth = 0

    private var imgHeight = 0

    private lateinit var imgUrl : String

    private val disposable = AutoDisposable()
    override fun initData() {
        clipId = intent.getStringExtra("key_clip_id")!!
        clipType = intent.getIntExtra(clipTypeKey, 1)
        imgHeight = intent.getIntExtra("key_img_height", -1)
        imgWidth = intent.getIntExtra("key_img_width", -1)
        // Missing or non-positive sizes become 1, which keeps the ratio divisions below from
        // dividing by zero.
        if (imgHeight <= 0) {
            imgHeight = 1
        }
        if (imgWidth <= 0) {
            imgWidth = 1
        }
        imgUrl = intent.getStringExtra("key_img_url")!!

        // Fits the frame to screen width while keeping the image ratio. For example, on a
        // 1080x1920 screen a 1000x3000 image gives height 3240, which exceeds 1280 (two thirds of
        // 1920). Height then becomes 1280 and width 1280*1000/3000 = 426.
        var showImgLayoutHeight = UIUtil.getScreenWidth() * imgHeight / imgWidth
        var showImgLayoutWidth = UIUtil.getScreenWidth()
        // 图片过高时限制为屏幕高度的 2/3
        if(showImgLayoutHeight > UIUtil.getScreenHeight() * 2 / 3) {
            showImgLayoutHeight = (UIUtil.getScreenHeight() * (2f / 3)).toInt()
            showImgLayoutWidth = showImgLayoutHeight * imgWidth / imgHeight
        }

        Log.i("sample_dev", "showImgLayoutHeight:$showImgLayoutHeight, showImgLayoutWidth:$showImgLayoutWidth")
        showImgLayout.visibility = View.VISIBLE
        findViewById<RoundRatioLayout>(MoxieR.id.showImgLayout).layoutParams.height = showImgLayoutHeight
        findViewById<RoundRatioLayout>(MoxieR.id.showImgLayout).layoutParams.width = showImgLayoutWidth
        ImageLoader(imgUrl).into(showImg)
        val flow = showRepository.getClipProfile(clipId, "")
        // The subscriber is added to the AutoDisposable so the profile request is tracked with the
        // activity lifecycle.
        disposable.addDisposable(CardDetailSubscriber(this).also { ApiRequests.send(flow, it) })
    }

    override fun getLayoutRes(): Int = R.layout.activity_card_show_mini_profile_img

    override fun initEvent() {
        parentLayout.setOnClickListener { onBackPressed() }
    }

    override fun initView() {
        disposable.bind(this.lifecycle)
    }

    // 刷新收藏状态
    fun refreshCollectState() {
        // Besides the icon and label, this attaches the collect and share listeners, so neither
        // responds before the first call.
        if (cardDetail.isLike) {
            collectImg.setImageResource(R.drawable.icon_card_show_mini_img_collect)
            collectTv.text = getString(R.string.profile_cancel_favorites)
        } else {
            collectImg.setImageResource(R.drawable.icon_card_show_mini_img_uncollect)
            collectTv.text = getString(R.string.card_detail_favorite)
        }
        collectLayout.setOnClickListener { onCollectClick(it) }
        shareLayout.setOnClickListener(CardShareClickListener(this))
    }

    fun onCollectClick(view: View) {
        // A removed clip can't be collected or uncollected, so the tap is ignored.
        if (cardDetail.isClipRemoved) {
            return
        }
        // The request asks for the opposite of the current state. cardDetail is not changed here,
        // and LikeToggleSubscriber receives the target state.
        val isLike = !(cardDetail.isLike)
        val flow = if (isLike) {
            clipService.collectClip(cardDetail.clipId, clipType)
        } else {
            clipService.uncollectClip(cardDetail.clipId, clipType)
        }
        disposable.addDisposable(LikeToggleSubscriber(this, isLike).also { ApiRequests.send(flow, it) })
    }

}
