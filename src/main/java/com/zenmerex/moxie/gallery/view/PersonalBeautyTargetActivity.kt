/*
 * Lets the user pick a makeup Target from three sources, each shown as a ViewPager2 page with a
 * text tab: gallery images, web image search results and recently used local targets. Every pick
 * starts a child activity through one of three activity-result launchers. When a child returns a
 * Target, finishWithTarget ends this activity with RESULT_OK and that target. The recent-use page
 * and its tab exist only while the view model's localTargetList is non-empty, and that list's size
 * drives both the page count and the tab's visibility.
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.core.common.search.listener.TargetLauncher
import app.core.common.stat.ClipEvent
import app.core.common.stat.ClipReporter
import app.core.common.ui.listener.TargetSelectListener
import app.foundation.util.context.AppContextHolder
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.ext.isValidFile
import com.zenmerex.moxie.fusion.bean.Target
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.fusion.presenter.RecentlyUsedLocalMakeupViewModel
import com.zenmerex.moxie.fusion.view.RecentlyUsedPersonalTargetFragment
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment
import com.zenmerex.moxie.gallery.model.MediaItem
import com.zenmerex.moxie.search.bean.ImageSearchResult
import com.zenmerex.moxie.search.view.ExtractMakeupActivity
import com.zenmerex.moxie.search.view.ImageSearchDetailActivity
import com.zenmerex.moxie.search.view.ImageWebSearchFragment
import com.zenmerex.moxie.search.view.LocalMakeupPreviewActivity
import com.zenmerex.moxie.usercenter.view.MakeUpGuideVideoActivity
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_personal_beauty_target.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonalBeautyTargetActivity : BaseActivity(), AlbumMediaAdapter.MediaItemClickListener, TargetSelectListener, TargetLauncher {

    private val viewModel: RecentlyUsedLocalMakeupViewModel by viewModels()

    /**
     * Takes a gallery image path and opens ExtractMakeupActivity for it; a null input opens that
     * activity with no extras. A null result, when no intent comes back or parseTarget yields
     * null, is ignored, so this screen stays open.
     */
    private val galleryToExtract =
        registerForActivityResult(object : ActivityResultContract<String?, Target?>() {
            override fun createIntent(context: Context, input: String?): Intent {
                return if (input != null) {
                    ExtractMakeupActivity.newIntent(
                        context,
                        input,
                        ClipReporter.ClipSource.GALLERY.desc,
                        ClipReporter.ClipFrom.LOCAL,
                        false
                    )
                } else {
                    Intent(context, ExtractMakeupActivity::class.java)
                }
            }

            // resultCode is not checked, so any returned intent is handed to parseTarget, whether
            // the child reported OK or not.
            override fun parseResult(resultCode: Int, intent: Intent?): Target? {
                return intent?.let { ExtractMakeupActivity.parseTarget(it) }
            }
        }) {
            it?.let {
                finishWithTarget(it)
            }
        }

    /**
     * Same pattern as galleryToExtract, but previews an already known Target in
     * LocalMakeupPreviewActivity.
     */
    private val recentUseToPreview =
        registerForActivityResult(object : ActivityResultContract<Target?, Target?>() {
            override fun createIntent(context: Context, input: Target?): Intent {
                return if (input != null) {
                    LocalMakeupPreviewActivity.newIntent(context, input)
                } else {
                    Intent(context, LocalMakeupPreviewActivity::class.java)
                }
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Target? {
                return intent?.let { LocalMakeupPreviewActivity.parseTarget(it) }
            }
        }) {
            it?.let {
                finishWithTarget(it)
            }
        }

    /**
     * Opens the search detail screen for a web search item, passing "edit" to newIntent, and
     * finishes this screen only when the result parses to a Target.
     */
    private val netSearchResultPreview =
        registerForActivityResult(object : ActivityResultContract<ImageSearchResult.ItemInfo?, Target?>() {
            override fun createIntent(context: Context, input: ImageSearchResult.ItemInfo?): Intent {
                return input?.let { ImageSearchDetailActivity.newIntent(context, it, "edit") }
                    ?: Intent(context, ImageSearchDetailActivity::class.java)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Target? {
                return intent?.let { ImageSearchDetailActivity.parseTarget(it) }
            }
        }) {
            it?.let {
                finishWithTarget(it)
            }
        }

    /**
     * Common endpoint of all three launchers: the caller receives the chosen Target under
     * "result_extra_target".
     */
    private fun finishWithTarget(target: Target) {
        setResult(Activity.RESULT_OK, Intent().also { i -> i.putExtra("result_extra_target", target) })
        finish()
    }

    /**
     * The list order is the page order. The tab click listener, the tab labels and the selection
     * highlighting all rely on index 0 = gallery, 1 = web search, 2 = recent use.
     */
    private fun getTabViews(): List<View> {
        return listOf(tvGallery, tvNetSearch, tvRecentUse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_personal_beauty_target)
        flBack.setOnClickListener(object : MClickListener() {
            override fun onSingleClick(view: View) {
                onBackPressed()
            }
        })

        // Page indices match getTabViews. Page 2 is only created while getItemCount reports 3.
        viewPager.adapter = object : FragmentStateAdapter(this@PersonalBeautyTargetActivity) {
            override fun createFragment(position: Int) = when (position) {
                0 -> {
                    AppContextHolder.context.resources.getDimensionPixelSize(R.dimen.gallery_item_divider_width)
                    MediaPickerFragment.newInstance(
                        MediaPickerFragment.PickerParams(null).apply {
                            maxSelectCount = -1
                            showCamera = false
                            spanCount = 3
                            edgePadding = getDp(16F).toInt()
                            defaultPanelType = 1
                            mode = 1
                            allowCrop = false
                            horizontalSpacing = getDp(4f).toInt()
                            verticalSpacing = getDp(6f).toInt()
                        },
                        null
                    )
                }
                // An index outside 0..2 throws, so getItemCount must never report more than 3
                // pages.
                1 -> ImageWebSearchFragment.newInstance()
                2 -> RecentlyUsedPersonalTargetFragment.newInstance()
                else -> throw IllegalAccessException()
            }

            // Reads the current LiveData value, so a null value before the first emission counts
            // as empty and gives 2 pages; one saved target or more gives 3.
            override fun getItemCount(): Int {
                val datas = viewModel.localTargetList().value ?: emptyList()
                return if (datas.size > 0) 3 else 2 // 添加 localTargetList 作为第三个 tab
            }
        }

        // Maps the list to a page count and drops repeats, so the adapter only refreshes when the
        // count flips between 2 and 3. For example, a list growing from 1 to 5 items maps to 3
        // both times and triggers nothing.
        viewModel.localTargetList().map { datas ->
            if (datas.size > 0) {
                3
            } else {
                2
            }
        }.distinctUntilChanged().observe(this@PersonalBeautyTargetActivity) {
            viewPager.adapter?.notifyDataSetChanged()
            // Hides the recent-use tab whenever its page is absent, so its tab cannot point at a
            // page that does not exist.
            tvRecentUse.isVisible = it != 2
        }
        getTabViews()?.forEachIndexed { index, tab ->
            (tab as TextView).text = when (index) {
                0 -> getString(R.string.gallery_choose_makeup_from_album_tab_title)
                1 -> getString(R.string.gallery_image_search_tab_title)
                2 -> getString(R.string.gallery_recent_makeups_tab_title)
                else -> null
            }
        }
        // Each tab switches to the page at its own index. The listener is attached only to the
        // three views in getTabViews, so indexOf finds each one.
        val tabClickListener = View.OnClickListener {
            getTabViews()?.indexOf(it)?.let { viewPager.setCurrentItem(it, true) }
        }
        tvGallery.setOnClickListener(tabClickListener)
        tvRecentUse.setOnClickListener(tabClickListener)
        tvNetSearch.setOnClickListener(tabClickListener)

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Updates the header title and marks exactly one tab selected, keeping the tabs in
            // sync whether the page changed by swipe or by tab click.
            override fun onPageSelected(position: Int) {
                tvTitle.text = when (position) {
                    0 -> getString(R.string.gallery_choose_makeup_from_album_title)
                    1 -> getString(R.string.gallery_image_search_title)
                    2 -> getString(R.string.gallery_recent_makeups_title)
                    else -> null
                }
                getTabViews()?.forEachIndexed { index, tab ->
                    tab.isSelected = position == index
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Opens on the web search page without animation. The page-change callback is registered
        // before this call, so this first selection also sets the title and the tab state.
        viewPager.setCurrentItem(1, false)

        vgGuide.setOnClickListener(object : MClickListener() {
            override fun onSingleClick(view: View) {
                MakeUpGuideVideoActivity.start(this@PersonalBeautyTargetActivity, 155)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only the item's file path is used; view, position and isSelected are ignored.
     */
    override fun onMediaItemClick(
        item: MediaItem,
        view: View,
        position: Int,
        isSelected: Boolean
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Resolve the file path off the main thread; failures yield null
            val path = withContext(Dispatchers.IO) {
                // Resolving the path may block or throw. Any exception becomes null instead of
                // crashing the click handler.
                runCatching { item.filePath.get() }.getOrNull()
            }
            // A null path or one that fails isValidFile is dropped silently, so extraction is only
            // started for an existing file.
            if (path.isValidFile()) {
                galleryToExtract.launch(path)
            }
        }
    }

    /**
     * Routes a selected target. A local clip is looked up by its id: if image search info is
     * stored for it, a search_detail event is reported and the search detail screen opens.
     * Otherwise it falls back to the local preview. A local clip with a null id does nothing at
     * all.
     */
    override fun onTargetSelected(target: Target) {
        if (target.isLocalClip) {
            target.localClipId?.let { targetId ->
                lifecycleScope.launch {
                    LocalBeautyFaceManager.getUrlImageInfoByTargetId(targetId)?.let {
                        // Null keyword or search image id are reported as empty strings, so the
                        // event map never holds nulls.
                        val map = mapOf(
                            "keyword" to (it.keyword ?: ""),
                            "search_image_id" to (it.searchImgId ?: ""),
                            "first_enter" to 1
                        )
                        ClipReporter.report(
                            ClipEvent(
                                "search_detail",
                                map,
                                false
                            )
                        )
                        netSearchResultPreview.launch(it)
                    } ?: recentUseToPreview.launch(target)
                }
            }
        } else {
            recentUseToPreview.launch(target)
        }
    }

    /**
     * Web search results go straight to the search detail launcher, which finishes this screen if
     * a Target comes back.
     */
    override fun onSearchResultSelected(target: ImageSearchResult.ItemInfo) {
        netSearchResultPreview.launch(target)
    }

    companion object
}
