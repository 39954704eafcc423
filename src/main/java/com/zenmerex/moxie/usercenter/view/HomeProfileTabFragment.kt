package com.zenmerex.moxie.usercenter.view

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.core.stats.TimeFormatter
import app.core.ui.listeners.HomeProfileSettingClickListener
import app.core.ui.listeners.HomeProfileSubscribeClickListener
import app.fusion.clip.Statistics
import app.glide.ImageLoader
import app.usercenter.view.UserProfileView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.moxie.usercenter.presenter.UserCenterPresenter
import com.zenmerex.pep.R

/**
 * The signed-in user's own profile page (MyProfileActivity hosts it): avatar, name, follow and fan
 * counts (which open the follow and fan lists), the settings and premium entries, and three tabs: the
 * user's looks, favourites and buyer shows. The lists report their totals through [TabCountListener];
 * the tab titles show them the way UserCenterActivity shows another user's counts.
 */
class HomeProfileTabFragment : BaseFragment(), UserProfileView, TabCountListener {

    private val presenter = UserCenterPresenter(this, lifecycle)

    private lateinit var tabLayout: TabLayout

    // Totals per tab: looks, favourites, buyer shows.
    private val counts = IntArray(3)

    override fun getLayout(): Int = R.layout.fragment_home_profile_tab

    override fun initView(contentView: View) {
        contentView.findViewById<View>(R.id.ivSetting).setOnClickListener(HomeProfileSettingClickListener(this))
        contentView.findViewById<View>(R.id.tvVipPurchase).setOnClickListener(HomeProfileSubscribeClickListener(this))
        contentView.findViewById<View>(R.id.tvFollowNum).setOnClickListener {
            startActivity(Intent(requireContext(), FollowListActivity::class.java))
        }
        contentView.findViewById<View>(R.id.tvFanNum).setOnClickListener {
            FansListActivity.start(requireContext())
        }
        tabLayout = contentView.findViewById(R.id.tabLayout)
        val viewPager = contentView.findViewById<ViewPager2>(R.id.viewPager)
        val userId = AccountManager.instance().getLoginUserId() ?: ""
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        UserSelectListFragment.isUserSelectMode = true
                        UserSelectListFragment.newInstance(
                            ClipListParams("/v1/app/user/selected", hashMapOf("user_id" to userId),
                                false, false, false, "", 0, "user_profile"),
                            Statistics.PageSource.OTHER)
                    }
                    1 -> CollectListFragment.newInstance(
                        ClipListParams("/v1/clip/collect/list", HashMap(), false, false, false, "", 0, "user_profile"),
                        Statistics.PageSource.OTHER)
                    else -> PersonShowListFragment.newInstance(userId)
                }
            }

            override fun getItemCount(): Int = 3
        }
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = tabTitle(position) }.attach()
    }

    override fun initData() {
        presenter.loadUserProfile(AccountManager.instance().getLoginUserId() ?: "")
    }

    override fun showUserProfile(info: UserProfileInfo) {
        val avatar = contentView.findViewById<ImageView>(R.id.ivMyAvatar)
        ImageLoader.load(info.avatar, avatar,
            ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(40f), Color.parseColor("#F7F7F7")))
        contentView.findViewById<TextView>(R.id.tvMyName).text = info.userName
        contentView.findViewById<TextView>(R.id.tvFollowNum).text = TimeFormatter.formatCount(requireContext(), info.followNum)
        contentView.findViewById<TextView>(R.id.tvFanNum).text = TimeFormatter.formatCount(requireContext(), info.fanNum)
        setCount(0, info.selectedCount)
        setCount(1, info.collectCount)
        setCount(2, info.showNum)
    }

    /**
     * The profile cannot be read (e.g. nobody signed in): the page closes, as UserCenterActivity does.
     */
    override fun onAccessDenied() {
        activity?.finish()
    }

    override fun onChanged(count: Int) = setCount(0, count)

    override fun onItemRemoved() = setCount(0, counts[0] - 1)

    override fun onScrolled(count: Int) = setCount(1, count)

    override fun onSelected(count: Int) = setCount(2, count)

    override fun onReset() = setCount(2, counts[2] - 1)

    // The follow and fan lists and the test-makeup list are not tabs of this page (the follow and
    // fan lists open as screens of their own), so their counts have no tab title here.
    override fun onRetry(count: Int) = Unit

    override fun onCountChanged(count: Int) = Unit

    override fun onItemDeleted() = Unit

    private fun setCount(position: Int, count: Int) {
        counts[position] = if (count < 0) 0 else count
        tabLayout.getTabAt(position)?.text = tabTitle(position)
    }

    /** The tab's name, followed by its count when positive (e.g. "Favorites 12"). */
    private fun tabTitle(position: Int): String {
        val name = getString(when (position) {
            0 -> R.string.profile_my_makeup
            1 -> R.string.profile_favorites
            else -> R.string.profile_buyer_show
        })
        return if (counts[position] > 0) "$name ${counts[position]}" else name
    }
}
