/*
 * Sets up a two-page ViewPager. Each page is a ClipList6Fragment that loads the same recommend
 * endpoint with role_type 2D on page 0 and 3D on page 1. While the user swipes, onPageScrolled
 * slides selectedView 116 dp per page along with the finger. onPageSelected snaps the indicator
 * into place and swaps the window background for each page. Clicks on the two tab views and on the
 * settings image go to listeners that receive this activity.
 */
package com.zenmerex.moxie.home.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.clip.home.ui.HomeActivitySettingClickListener
import app.clip.home.ui.HomeTabFirstClickListener
import app.clip.home.ui.HomeTabSecondClickListener
import app.fusion.clip.Statistics
import app.update.AppInitializer
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.util.StatusBarUtil
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.home.bean.ClipListParams
import kotlinx.android.synthetic.main.activity_home_v2.*

/**
 * 主页
 * */
class HomeActivityV2 : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_home_v2
    }

    override fun initData() {
        AppInitializer.init(false)
    }

    override fun initView() {
        StatusBarUtil.setStatusBarTransparent(this, R.id.content)
        // The status bar is transparent, so this top padding keeps content from drawing under it.
        rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        // With this behavior only the visible fragment reaches RESUMED, and the other page stays
        // at STARTED.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                // A new map is built on each getItem call, so the two pages never share request
                // params.
                val params = hashMapOf(
                    "source" to "home"
                )
                val clipListParams = ClipListParams(
                    "/v1/dress/index/recommend",
                    params,
                    source = "maintab",
                )
                if (position == 0) {
                    clipListParams.roleType = RoleType.RT2D
                    // role_type goes into the same map object that was passed to ClipListParams
                    // above, and roleType is also set on the params object.
                    params["role_type"] = RoleType.RT2D.desc
                } else {
                    clipListParams.roleType = RoleType.RT3D
                    params["role_type"] = RoleType.RT3D.desc
                }
                return ClipList6Fragment.newInstance(clipListParams, Statistics.PageSource.MAIN)
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Returns empty titles because the tabs are separate views wired in initEvent.
                return ""
            }

        }
    }

    override fun initEvent() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The indicator follows the swipe. For example, position 0 at offset 0.25 gives
                // 116 × 0.25 = 29 dp.
                selectedView.translationX = if (position == 0) {
                    116.getDp() * positionOffset
                } else {
                    116.getDp() * (1 - positionOffset)
                }
            }

            override fun onPageSelected(position: Int) {
                // Page 0 puts the indicator at 0, and page 1 puts it at 116 dp.
                selectedView.translationX = (116.getDp() * position).toFloat()
                if (position == 0) {
                    window?.setBackgroundDrawable(getDrawable(R.drawable.bg_home_tab_clip2))
                } else {
                    window?.setBackgroundDrawable(getDrawable(R.drawable.bg_home_tab_clip3))
                }
            }
        })
        selectPicTabView.setOnClickListener(HomeTabFirstClickListener(this))
        virtualTabView.setOnClickListener(HomeTabSecondClickListener(this))
        settingImg.setOnClickListener(HomeActivitySettingClickListener(this))
    }
}
