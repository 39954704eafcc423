/*
 * Shows the detail of one image search result and lets the user extract its makeup. A caller
 * builds the launch intent with createIntent. initView reads the parcelled item back, loads the
 * images, fills the text fields and wires the action button. Extraction results arrive through the
 * view model's targetInfo and are passed on to detailResult. getExtractResult reads a ClipTarget
 * back out of a returned intent.
 */
package com.zenmerex.moxie.search.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.search.ui.detailResult
import app.search.ui.ImageDetailLoadListener
import app.search.ui.ImageDetailTarget
import app.search.ui.ImageSearchExtractClick
import app.search.ui.LoadingDialogFactory
import app.fusion.clip.Statistics
import app.glide.ImageLoader
import com.bumptech.glide.Glide
import com.tellavo.framework.base.BaseToolbarActivity
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.LoadingDialog
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.search.bean.ImageSearchResult
import com.zenmerex.moxie.search.presenter.ExtractMakeupViewModel
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_image_search_detail.*
import kotlinx.coroutines.launch

@Deprecated("")
class ImageSearchDetailActivity : BaseToolbarActivity() {
    /**
     * Assigned only in initView from the "data" extra; if that extra is absent, initView returns
     * before assigning it.
     */
    internal lateinit var mData: ImageSearchResult.ItemInfo
    /**
     * Created by LoadingDialogFactory on first access; onDestroy dismisses it, which creates it at
     * that point if nothing used it before.
     */
    internal val loadingDialog: LoadingDialog by lazy(LoadingDialogFactory(this))
    internal val viewModel: ExtractMakeupViewModel by viewModels()

    companion object {
        // The keys "data" and "from_source" must match those read in initView; the cast to
        // Parcelable selects the Parcelable overload of putExtra.
        fun createIntent(context: Context, itemInfo: ImageSearchResult.ItemInfo, fromSource: String): Intent {
            val intent = Intent(context, ImageSearchDetailActivity::class.java)
            intent.putExtra("data", itemInfo as Parcelable)
            intent.putExtra("from_source", fromSource)
            return intent
        }

        fun getExtractResult(resultIntent: Intent): ClipTarget? {
            // Returns null when the intent carries no "result_extract" extra.
            return resultIntent.getParcelableExtra("result_extract")
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_image_search_detail
    }

    override fun initView() {
        initToolbar()

        // Without the parcelled item, all of the remaining view setup below is skipped.
        mData = intent.getParcelableExtra("data") ?: return
        val fromSource = intent.getStringExtra("from_source")

        tvActionBtn.isEnabled = false
        // Only the "goto" source changes the button label and gives it a rounded background with a
        // 24 dp corner radius; any other source, including null, keeps the layout defaults.
        if (fromSource == "goto") {
            tvActionBtn.text = getString(R.string.image_search_use_makeup)
            tvActionBtn.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(24F), Color.parseColor("#FAE2CA"))
        }

        // Requests the thumbnail as a bitmap and falls back to the full image URL when the
        // thumbnail URL is empty, so items without a thumbnail still load something here.
        Glide.with(this)
            .asBitmap()
            .load(mData.thumbnailImageURL.ifEmpty { mData.imageURL })
            .into(ImageDetailTarget(this))

        // The full image is loaded separately into ivImg, with ImageDetailLoadListener receiving
        // its callbacks; this is skipped when imageURL is null or empty.
        if (!TextUtils.isEmpty(mData.imageURL)) {
            val imageLoader = ImageLoader(mData.imageURL)
            imageLoader.listener = ImageDetailLoadListener(this)
            imageLoader.into(ivImg)
        }
        if (!TextUtils.isEmpty(mData.searchProvider)) {
            tvImgTheme.text = mData.searchProvider
        } else {
            tvImgTheme.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mData.title)) {
            // Strips bold tags case-insensitively, so "<STRONG>Red</strong> lip" becomes "Red
            // lip"; any other markup stays.
            tvImgTitle.text = mData.title!!.replace("<strong>", "", ignoreCase = true).replace("</strong>", "", ignoreCase = true)
        } else {
            tvImgTitle.visibility = View.GONE
        }
        tvImgSource.text = getString(R.string.image_search_copyright_protected)

        tvActionBtn.setOnClickListener(ImageSearchExtractClick(this))

        viewModel.targetInfo.observe(this) { info ->
            handleExtractResult(this, fromSource, info)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Logs a search_detail event whenever any started activity returns, whatever the request
        // or result code; a missing keyword or id is sent as an empty string, and first_enter is
        // always 0.
        Statistics.trackEvent("search_detail", mapOf("keyword" to (mData.keyword
            ?: ""), "search_image_id" to (mData.searchImgId ?: ""), "first_enter" to 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
    }

    // Handles the extracted makeup target on the lifecycle scope
    private fun handleExtractResult(context: ImageSearchDetailActivity, fromSource: String?, info: LocalBeautyFaceManager.LocalTargetInfo?) {
        // Launching on lifecycleScope ties the coroutine running detailResult to this activity's
        // lifecycle.
        context.lifecycleScope.launch { detailResult(fromSource, context, info!!) }
    }

}
