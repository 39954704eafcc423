/*
 * Shows two fixed tabs, clothes at index 0 and clip at index 1, in a ViewPager. The starting tab
 * comes from the remote config key HOME_TAB_SELECTED. updateTabStyle keeps the two labels and
 * indicators in step with the page. It is called once at startup and again from onPageSelected on
 * every page change. The tab layouts and the settings image hand their clicks to listeners that
 * receive this activity.
 */
package com.zenmerex.moxie.home.view

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.clip.home.ui.HomeActivitySettingClickListener2
import app.clip.home.ui.HomeClothesTabClickListener
import app.clip.home.ui.HomeMakeupTabClickListener
import app.update.AppInitializer
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.StatusBarUtil
import com.zenmerex.moxie.R
import kotlinx.android.synthetic.main.activity_home_v3.*

/**
 * 主页
 * */
class HomeActivityV3 : BaseActivity() {

    var clothesTabSelected = false
    var clipTabSelected = false
    // Holds the tab index read from remote config at startup.
    var currentTab = 0


    override fun getLayoutRes(): Int {
        return R.layout.activity_home_v3
    }

    override fun initData() {
        AppInitializer.init(false)
    }

    override fun initView() {
        StatusBarUtil.setStatusBarTransparent(this, R.id.content)
        // The cast requires settingImg to sit directly in a FrameLayout. The top margin moves it
        // below the transparent status bar.
        val settingLayoutParams = settingImg.layoutParams as FrameLayout.LayoutParams
        settingLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this)
        settingImg.layoutParams = settingLayoutParams
        viewPager.setSlide(false)
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                // A new fragment is returned on each call, since FragmentStatePagerAdapter may
                // call getItem again for a page whose state it dropped.
                if (position == 0) {
                    return HomeClothesTabFragment.newInstance()
                } else {
                    return HomeClipTabFragment.create()
                }
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return ""
            }
        }
        // A missing config value falls back to tab 0.
        currentTab = AppConfig.getValue(RemoteConfigKey.HOME_TAB_SELECTED)?.toInt() ?: 0
        // Out-of-range values fail this check. For example, "2" or "-1" leaves the pager on page 0
        // and skips updateTabStyle, so the layout's default tab styling stays.
        if (currentTab in 0 until (viewPager.adapter?.count ?: 0)) {
            viewPager.currentItem = currentTab
            // Called directly here rather than relying on the page-change listener.
            updateTabStyle(currentTab)
        }
    }

    override fun initEvent() {
        tabClothesLayout.setOnClickListener(HomeClothesTabClickListener(this))
        tabClipLayout.setOnClickListener(HomeMakeupTabClickListener(this))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateTabStyle(position)
            }
        })
        settingImg.setOnClickListener(HomeActivitySettingClickListener2(this))
    }

    private fun updateTabStyle(index: Int) {
        // Index 0 highlights the first tab and any other index highlights the second. The selected
        // tab gets the darker color, a bold font and a visible indicator, and the other tab gets
        // the lighter color and no indicator.
        if (index == 0) {
            tvTabName1.setTextColor(Color.parseColor("#3C3C3C"))
            tvTabName2.setTextColor(Color.parseColor("#959595"))
            tvTabName1.setTypeface(Typeface.DEFAULT_BOLD)
            tvTabName2.setTypeface(Typeface.DEFAULT)
            tvTabIndicator1.visibility = View.VISIBLE
            tvTabIndicator2.visibility = View.GONE
        } else {
            tvTabName1.setTextColor(Color.parseColor("#959595"))
            tvTabName2.setTextColor(Color.parseColor("#3C3C3C"))
            tvTabName1.setTypeface(Typeface.DEFAULT)
            tvTabName2.setTypeface(Typeface.DEFAULT_BOLD)
            tvTabIndicator1.visibility = View.GONE
            tvTabIndicator2.visibility = View.VISIBLE
        }
    }
}
