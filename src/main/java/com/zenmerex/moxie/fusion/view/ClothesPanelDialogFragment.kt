/*
 * Shows clothing categories in a bottom sheet whose height is the screen minus the status bar and
 * 60dp. onViewCreated reads role_type, turns behaviorLayout into a sheet with zero peek height and
 * schedules it to expand after 50 ms under the tag show_behavior_layout. It also starts loading
 * categories from the view model. setAdapter builds one tab and one ClothesPanelSubFragment per
 * category. Hiding the fragment or tapping outside collapses the sheet, showing it again
 * re-expands it after the same delay, and onDestroy cancels any pending expansion.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.createViewModelLazy
import androidx.viewpager.widget.ViewPager

import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.bean.APIResultObserver
import com.tellavo.framework.ext.dp
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.ViewPagerBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.zenmerex.moxie.fusion.bean.ApiEditorCategory
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.presenter.ClothesPanelViewModel
import app.fusion.ui.ClothesCategoriesLambda
import app.fusion.ui.ActivityFactoryProvider
import app.fusion.ui.ActivityStoreProvider
import app.fusion.ui.SheetStateHider
import ui.TabTextFormatListener
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor

class ClothesPanelDialogFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_edit_clothes_panel

    /**
     * Created lazily on first access, from the store and factory providers built with this
     * fragment.
     */
    private val viewModel: ClothesPanelViewModel by createViewModelLazy(
        ClothesPanelViewModel::class,
        ActivityStoreProvider(this),
        ActivityFactoryProvider(this)
    )

    /**
     * Assigned in onViewCreated. expandSheet, refreshScrollingChild, onHiddenChanged and
     * hideOnOutsideClick throw UninitializedPropertyAccessException if they are reached before
     * that.
     */
    private lateinit var bottomSheetBehavior: ViewPagerBottomSheetBehavior<LinearLayout>

    /**
     * Passed to every category page, and falls back to RoleType.RT2D.code.
     */
    private var roleType: Int = RoleType.RT2D.code

    private fun expandSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun refreshScrollingChild() {
        bottomSheetBehavior.updateScrollingChild()
    }

    /**
     * Cancelling by tag stops a delayed expandSheet from running after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        MomoMainThreadExecutor.cancelAllRunnables("show_behavior_layout")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            // The expansion uses the same tag and 50 ms delay as in onViewCreated, so onDestroy
            // can cancel either one.
            MomoMainThreadExecutor.postDelayed("show_behavior_layout", { expandSheet() }, 50L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fallback applies only when arguments is null. A bundle without role_type yields
        // getInt's default of 0.
        roleType = arguments?.getInt("role_type") ?: RoleType.RT2D.code

        getView()?.findViewById<View>(R.id.behaviorLayout)!!.let {
            val layoutParams = it.layoutParams as ViewGroup.LayoutParams
            // For example, a 2400 px screen with a 60 px status bar and 60.dp worth 180 px gives a
            // 2160 px sheet.
            layoutParams.height = UIUtil.getScreenHeight() - UIUtil.getStatusBarHeight(requireContext()) - 60.dp
            it.layoutParams = layoutParams
        }
        bottomSheetBehavior = ViewPagerBottomSheetBehavior.from(getView()?.findViewById(R.id.behaviorLayout))
        bottomSheetBehavior.apply {
            // With zero peek height the collapsed sheet shows nothing, so collapsing acts as
            // hiding it. SAVE_PEEK_HEIGHT keeps this value across state restore.
            peekHeight = 0
            setSaveFlags(BottomSheetBehavior.SAVE_PEEK_HEIGHT)
            setBottomSheetCallback(SheetStateHider(this@ClothesPanelDialogFragment))
        }
        MomoMainThreadExecutor.postDelayed("show_behavior_layout", { expandSheet() }, 50L)
        getView()?.findViewById<View>(R.id.touchOutsideView)!!.setOnClickListener(::hideOnOutsideClick)

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed. Results go
        // to ClothesCategoriesLambda, which is given this fragment.
        viewModel.categoriesLiveData
            .observe(viewLifecycleOwner, APIResultObserver(ClothesCategoriesLambda(this@ClothesPanelDialogFragment), null, null, false))

        viewModel.loadCategories()
    }

    fun setAdapter(categorise: List<ApiEditorCategory>) {
        // Only the visible category page is resumed, while the others stay started. Pages dropped
        // from the pager have their state saved and are rebuilt through getItem.
        val adapter = object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                // A new sub-fragment is created each time the adapter asks, carrying the category
                // id, the category name and this panel's roleType.
                return ClothesPanelSubFragment.newInstance(
                    categorise[position].id,
                    categorise[position].name,
                    roleType
                )
            }

            override fun getCount(): Int {
                return categorise.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return categorise[position].name
            }
        }
        // Keeps up to two pages on each side of the current one alive.
        getView()?.findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = 2
        getView()?.findViewById<ViewPager>(R.id.viewPager)!!.adapter = adapter
        // Tab titles come from getPageTitle, so each tab shows its category name.
        getView()?.findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(getView()?.findViewById(R.id.viewPager))
        getView()?.findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(TabTextFormatListener())
    }

    private fun hideOnOutsideClick(view: View) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun initView(contentView: View) {
    }

    companion object {
        fun newInstance(roleType: Int): ClothesPanelDialogFragment {
            val fragment = ClothesPanelDialogFragment()
            val arg = Bundle()
            arg.putInt("role_type", roleType)
            fragment.arguments = arg

            return fragment
        }
    }
}
