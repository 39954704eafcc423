/*
 * Shows one clip's preview by hosting a CardPreviewFragment inside a swipe layout. start packs the
 * clip's identifiers and display text into Intent extras. initData reads them back into the
 * fields, and addPreviewFragment repackages those fields as an ArgData in the fragment's
 * arguments. Every touch goes through swipeLayout, whose listener is a CardPreviewHolder. The
 * activity registers with CardPreviewManager in initView and removes itself on finish, back press
 * and destroy.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import app.cardpreview.callback.CardPreviewHolder
import app.cardpreview.callback.CardPreviewManager
import app.fusion.clip.Statistics
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.StatusBarUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_card_preview_container.*

class CardPreviewActivity : BaseActivity() {

    // These defaults hold until initData runs. clipFromPath stays OTHER when the extra is missing
    // or is not a PageSource.
    var clipFromPath: Statistics.PageSource = Statistics.PageSource.OTHER
    lateinit var clipId: String
    lateinit var source: String
    var logMap: String = ""
    var clipType: Int = 1
    var preImgUrl: String? = null
    var title: String? = null
    var subTitle: String? = null
    var titleColorStyle = 0
    var makeEventJson: String? = null
    var cardDetail: CardDetail? = null

    companion object {
        private const val KEY_CLIP_FROM_PATH = "key_clip_from_path"
        private const val KEY_CLIP_ID = "key_clip_id"
        private const val KEY_PRE_IMG_URL = "key_pre_img_url"
        private const val KEY_TITLE = "key_title"
        private const val KEY_SUB_TITLE = "key_sub_title"
        private const val KEY_TITLE_COLOR_STYLE = "key_title_color_style"
        private const val KEY_LOG_MAP = "key_log_map"
        private const val KEY_SOURCE = "key_source"
        private const val KEY_MAKE_EVENT_JSON = "key_make_event_json"
        private const val KEY_CLIP_TYPE = "key_clip_type"
        /**
         * Bundle key under which addPreviewFragment stores the ArgData for the fragment.
         */
        private const val KEY_ARG_DATA = "key_arg_data"

        fun start(
            context: Context,
            clipFromPath: Statistics.PageSource,
            clipId: String,
            preImgStr: String? = null,
            logMap: String? = null,
            source: String = "others",
            makeEventJson: String? = null,
            isStaggeredGridLayout: Boolean = true,
            preImgTransitionName: String? = null,
            preImgView: ImageView? = null,
            titleTransitionName: String? = null,
            titleView: TextView? = null,
            subTitleTransitionName: String? = null,
            subTitleView: TextView? = null,
            clipType: Int = 1,
            title: String? = null,
            titleColorStyle: Int = 0,
            subTitle: String? = null
        ) {
            val intent = Intent(context, CardPreviewActivity::class.java)
            // An Application context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(KEY_CLIP_FROM_PATH, clipFromPath)
            intent.putExtra(KEY_CLIP_ID, clipId)
            // Optional strings are put only when non-null. For those left out, initData reads
            // null.
            preImgStr?.let {
                intent.putExtra(KEY_PRE_IMG_URL, preImgStr)
            }
            title?.let {
                intent.putExtra(KEY_TITLE, title)
            }
            subTitle?.let {
                intent.putExtra(KEY_SUB_TITLE, subTitle)
            }
            intent.putExtra(KEY_TITLE_COLOR_STYLE, titleColorStyle)
            // logMap is always stored, with "" standing in for null. initData reads it with !!, so
            // a missing extra would throw there.
            logMap?.let {
                intent.putExtra(KEY_LOG_MAP, logMap)
            } ?: let {
                intent.putExtra(KEY_LOG_MAP, "")
            }

            // source defaults to a non-null value and clipId is non-null. Both therefore survive
            // the !! reads in initData when the activity is opened through start.
            intent.putExtra(KEY_SOURCE, source)
            makeEventJson?.let {
                intent.putExtra(KEY_MAKE_EVENT_JSON, makeEventJson)
            }
            intent.putExtra(KEY_CLIP_TYPE, clipType)
            context.startActivity(intent)
        }
    }

    private var cardPreviewFragment: CardPreviewFragment? = null


    // Builds a new fragment on every call from the current field values. Callers must call
    // initData first, because clipId and source are lateinit.
    fun addPreviewFragment() {
        val cardPreviewFragment = CardPreviewFragment()
        val bundle = Bundle()
        bundle.putParcelable(
            KEY_ARG_DATA,
            ArgData(
                clipFromPath.desc,
                clipId,
                logMap,
                source,
                makeEventJson,
                preImgUrl,
                clipType,
                title,
                titleColorStyle,
                subTitle
            )
        )
        cardPreviewFragment.arguments = bundle
        supportFragmentManager.beginTransaction().run {
            // The add() passed as the last argument is what puts the fragment into the
            // transaction. commitAllowingStateLoss lets the commit go through even after state has
            // been saved.
            VdsAgent.onFragmentTransactionAdd(this, R.id.container, cardPreviewFragment, null, add(R.id.container, cardPreviewFragment));
            commitAllowingStateLoss()
        }
        // Kept so that removePreviewFragment can find the fragment and onResume can tell whether
        // one is present.
        this.cardPreviewFragment = cardPreviewFragment
    }

    fun getCardPreviewFragment(): CardPreviewFragment? {
        return cardPreviewFragment
    }

    // Its property makes a JVM method of the same name.
    @JvmName("getCardDetailValue")
    fun getCardDetail(): CardDetail? {
        return cardDetail
    }

    // Calls clear on the fragment before removing it, then drops the reference. The next onResume
    // sees null, adds a fresh fragment and marks the activity active.
    fun removePreviewFragment() {
        cardPreviewFragment?.let {
            cardPreviewFragment?.clear()
            supportFragmentManager.beginTransaction().run {
                remove(it)
                commitAllowingStateLoss()
            }
            cardPreviewFragment = null
        }
    }

    // Its property makes a JVM method of the same name.
    @JvmName("setCardDetailValue")
    fun setCardDetail(cardDetail: CardDetail?) {
        this.cardDetail = cardDetail
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_card_preview_container
    }

    // Every touch is handed to swipeLayout, and its result is returned in place of the activity's
    // own dispatch.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return swipeLayout.dispatchTouchEvent(ev)
    }

    // finish, onBackPressed and onDestroy each call removeActivity, so it can run more than once
    // for the same activity.
    override fun finish() {
        super.finish()
        CardPreviewManager.removeActivity(this)
    }

    override fun initData() {
        (intent.getSerializableExtra(KEY_CLIP_FROM_PATH) as? Statistics.PageSource)?.let {
            clipFromPath = it
        }
        // These !! reads throw when the activity is started without the extras that start always
        // supplies.
        clipId = intent.getStringExtra(KEY_CLIP_ID)!!
        logMap = intent.getStringExtra(KEY_LOG_MAP)!!
        source = intent.getStringExtra(KEY_SOURCE)!!
        makeEventJson = intent.getStringExtra(KEY_MAKE_EVENT_JSON)
        preImgUrl = intent.getStringExtra(KEY_PRE_IMG_URL)
        title = intent.getStringExtra(KEY_TITLE)
        subTitle = intent.getStringExtra(KEY_SUB_TITLE)
        titleColorStyle = intent.getIntExtra(KEY_TITLE_COLOR_STYLE, 0)
        clipType = intent.getIntExtra(KEY_CLIP_TYPE, 1)
        swipeLayout.subView = container
        swipeLayout.swipeLayoutListener = CardPreviewHolder(this)
        // Adds the first fragment, or takes the one restored after recreation; onResume then sees
        // it non-null and does not add a second one.
        cardPreviewFragment = supportFragmentManager.findFragmentById(R.id.container) as? CardPreviewFragment
        if (cardPreviewFragment == null) addPreviewFragment()
    }

    override fun initView() {
        StatusBarUtil.setStatusBarTransparent(this.window)
        // The enter transition waits until startPostponedEnterTransition is called on this
        // activity.
        postponeEnterTransition()
        CardPreviewManager.pushActivity(this)
    }

    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
        CardPreviewManager.removeActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CardPreviewManager.removeActivity(this)
    }

    override fun onResume() {
        super.onResume()
        // Normally non-null after initData. A fragment is added here only after
        // removePreviewFragment has cleared the field.
        if (null == cardPreviewFragment) {
            addPreviewFragment()
            CardPreviewManager.markActive(this@CardPreviewActivity)
        }
    }
}
