/*
 * Shows a home tab with a header sized from the screen width, a horizontal row of makeup formulas
 * and a tab strip over a pager of clip-list pages, one page per category. After the activity is
 * created the presenter is asked for categories, and results come back through onGetCategories or
 * onCategoryError. A successful load copies the list into categories, builds the pager adapter and
 * links the tabs to the pager. A failed load shows an error view only while nothing has been
 * loaded yet. The formula row is refreshed by a coroutine when the view is created and again on
 * every resume.
 */
package com.zenmerex.moxie.home.view

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.clip.home.ui.ImageSearchClickListener
import app.clip.home.ui.HairColorNoneClickListener
import app.clip.home.ui.MakeupEntryClickListener
import app.clip.home.ui.MakeupFormulaClickHook
import app.clip.home.ui.NetworkRetryCallback
import app.clip.home.ui.RefreshMakeupFormulaCoroutine
import app.fusion.clip.Statistics.MainCategory
import app.fusion.clip.Statistics
import app.home.contract.CategoryView
import app.base.util.text.TabTitleText
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.NetworkErrorView
import com.google.android.material.tabs.TabLayout
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.bean.Category
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.presenter.CategoryPresenterImpl
import com.zenmerex.pep.R
import ui.TabTextFormatListener
import kotlinx.android.synthetic.main.fragment_home_tab_clip.*
import kotlinx.coroutines.launch

class HomeClipTabFragment : BaseFragment(), CategoryView {

    /**
     * Built when the fragment is constructed, with this fragment's lifecycle and this fragment as
     * the view that receives results.
     */
    val presenter: CategoryPresenterImpl = CategoryPresenterImpl(lifecycle, this)
    private var errorView: NetworkErrorView? = null
    /**
     * Holds the last non-empty category list. It stays empty until the first successful load,
     * which is how onCategoryError decides whether to show the error view. Page count, tab titles
     * and statistics all read from it.
     */
    private val categories = mutableListOf<Category>()
    /**
     * Adapter for the horizontal formula row. The fragment passes itself to the event hook and the
     * refresh coroutine.
     */
    val adapter = SimpleCementAdapter()

    companion object {

        fun create(): HomeClipTabFragment {
            return HomeClipTabFragment()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home_tab_clip
    }

    override fun initView(contentView: View) {
    }

    /**
     * initData runs before the first category load.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        presenter.loadCategories()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume. On first display it runs here and also in onViewCreated.
        lifecycleScope.launch(block = RefreshMakeupFormulaCoroutine(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 头部动态尺寸处理
        headerBgLayout.apply {
            // Makes the header background square, with height equal to the screen width. Assigning
            // layoutParams back requests a new layout.
            layoutParams.height = UIUtil.getScreenWidth()
            layoutParams = layoutParams
        }
        ivHeaderGradient.apply {
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            // For a 1080 px wide screen the margin is 1080 × 0.67733335 = 731.52, which is
            // truncated to 731.
            layoutParams.topMargin = (UIUtil.getScreenWidth() * 0.67733335f).toInt()
            this.layoutParams = layoutParams
        }
        headerItemLayout.apply {
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            // For 1080 px the margin is 1080 × 0.748 = 807.84, which becomes 807.
            layoutParams.topMargin = (UIUtil.getScreenWidth() * 0.748).toInt()
            this.layoutParams = layoutParams
        }
        makeupFormulaLayout.apply {
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            // Places the formula section directly below the square header.
            layoutParams.topMargin = UIUtil.getScreenWidth()
            this.layoutParams = layoutParams
        }

        item1Layout?.setOnClickListener(MakeupEntryClickListener(this))
        item2Layout?.setOnClickListener(HairColorNoneClickListener(this))
        ivSearch.setOnClickListener(ImageSearchClickListener(this))

        rvMakeupFormula.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Stable ids are turned off for the formula row.
        adapter.setHasStableIds(false)
        rvMakeupFormula.adapter = adapter
        adapter.addEventHook(MakeupFormulaClickHook(this, CementViewHolder::class.java))

        lifecycleScope.launch(block = RefreshMakeupFormulaCoroutine(this))
    }

    fun refresh() {

        presenter.loadCategories()
    }

    /**
     * An empty result is ignored, so the existing tabs, pager and error view stay as they are.
     */
    override fun onGetCategories(dataList: List<Category>) {
        if (dataList.isEmpty()) {
            return
        }
        tabLayout.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
        errorView?.apply {
            if (isVisible) {
                hide()
            }
        }
        categories.clear()
        categories.addAll(dataList)
        // If several categories are flagged as selected, the last one wins. The value stays -1
        // when none is flagged.
        var selectedIndex: Int = -1
        for ((index, category) in categories.withIndex()) {
            if (category.selected) {
                selectedIndex = index
            }
        }
        // Adds the listener that scrolls the current page back to the top when its tab is tapped
        // again.
        tabLayout.addOnTabSelectedListener(ClipTabSelectedListener())
        viewPager.adapter =
                object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getItem(position: Int): Fragment {
                        // Each page gets the cards endpoint with this category's id and name as
                        // query values. Count and titles read categories, which holds the same
                        // items as dataList after the copy above.
                        return BaseClipListFragment.newInstance(
                            ClipListParams(
                                "/v1/beautify/index/cards",
                                hashMapOf(
                                    Pair("cate_id", dataList[position].categoryId),
                                    Pair("cate_name", dataList[position].categoryName)
                                ),
                                source = "main",
                                type = dataList[position].type,
                                isStatisticClipItem = true
                            ),
                            Statistics.PageSource.MAIN
                        )
                    }

                    override fun getCount(): Int {
                        return categories.size
                    }

                    override fun getPageTitle(position: Int): CharSequence? {
                        return TabTitleText.convert(categories[position].categoryName)
                    }
                }
        // Creates the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(mViewPageChangeCallback)
        // For example, if the third category is flagged, the index is 2 and the pager scrolls to
        // page 2 with animation.
        if (selectedIndex >= 0) {
            viewPager.setCurrentItem(selectedIndex, true)
        }
    }

    /**
     * Does nothing once categories have loaded, so a failed refresh leaves the current tabs in
     * place.
     */
    override fun onCategoryError(message: String?) {
        if (categories.isEmpty()) {
            tabLayout.visibility = View.GONE
            viewPager.visibility = View.GONE
            // The stub is inflated only once, and the same error view is reused on later failures.
            if (errorView == null) {
                val stub = contentView.findViewById<ViewStub>(R.id.load_category_failed_view_stub)
                errorView = NetworkErrorView(
                    stub,
                    NetworkRetryCallback(this),
                    0
                )
            }
            // A null or empty message uses the view's default text. Otherwise the given message is
            // shown with the flag set to false.
            if (TextUtils.isEmpty(message)) {
                errorView!!.show()
            } else {
                errorView!!.show(message!!, false)
            }
        }
    }

    inner class ClipTabSelectedListener : TabTextFormatListener() {

        override fun onTabReselected(tab: TabLayout.Tab?) {
            Log.i("jdoe", "onTabReselected")
            // Looks up the current page as the child list page whose menu is visible; anything found that is not
            // a BaseClipListFragment is left alone.
            val currentFragment = childFragmentManager.fragments.firstOrNull {
                // FragmentStatePagerAdapter makes only its primary item menu-visible, so this
                // matches the page on screen.
                it is BaseClipListFragment && it.isMenuVisible
            }
            if (currentFragment is BaseClipListFragment) {
                currentFragment.scrollToTop()
            }
        }

    }

    private val mViewPageChangeCallback = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // The bounds check drops any position outside the list before a category click is reported
        // to Statistics.
        override fun onPageSelected(position: Int) {
            if (categories.isEmpty()) {
                return
            }
            if (position in 0 until categories.size) {
                Statistics.trackMainCateClick(
                    MainCategory(
                        categories[position].categoryId,
                        categories[position].categoryName
                    )
                )
            }

        }

    }

}
