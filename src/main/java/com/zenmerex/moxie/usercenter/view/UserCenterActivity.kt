/*
 * Shows another user's profile: a header with avatar, name, VIP and verification marks, bio,
 * follow and fan counts, and a two-page pager of that user's clip lists. initView reads the target
 * id from the intent and wires the click handlers, initData asks UserCenterPresenter to load the
 * profile, and the UserProfileView callback showUserProfile builds the pager and fills the header.
 * Follow taps pass through LoginGuard with followAction, and the FollowView callbacks update the
 * shared following flag and the local fanCount, redraw both follow buttons and broadcast the
 * change through FollowNotifier. While the pager moves, mViewPageChangeCallback repaints the
 * window background from backgroundHelper's colors. A bottom list dialog offers a report entry
 * that opens the report page.
 */
package com.zenmerex.moxie.usercenter.view

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.device.AppStorage
import app.glide.ImageLoader
import app.base.util.text.TabTitleText
import app.usercenter.view.FollowView
import app.usercenter.view.UserProfileView
import app.clip.FollowNotifier
import app.core.ui.listeners.UserProfileClickListener
import app.core.stats.CardBackgroundFactory
import app.core.stats.TimeFormatter
import com.google.android.material.tabs.TabLayoutMediator
import ui.TabTextFormatListener
import app.login.LoginGuard
import app.fusion.clip.Statistics

import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.StatusBarUtil
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.recorder.widget.dialog.BaseAdapter
import com.tellavo.zao.recorder.widget.dialog.BtmListDialog
import com.google.android.material.tabs.TabLayout
import com.zenmerex.moxie.h5.report.ReportPageActivity
import com.zenmerex.moxie.h5.report.ReportUser
import com.zenmerex.moxie.h5.subscribe.view.SubscribeH5Activity
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.moxie.usercenter.presenter.FollowPresenterImpl
import com.zenmerex.moxie.usercenter.presenter.UserCenterPresenter
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_user_center.*

/**
 * 个人或者正常用户的信息展示页
 */
class UserCenterActivity : BaseActivity(), UserProfileView, FollowView {
    private var reportDialog: BtmListDialog? = null
    // Supplies the window background for each pager position and the color list that
    // onPageScrolled blends between; the applied flags on it track which scroll window has already
    // repainted.
    private var backgroundHelper = CardBackgroundFactory(CardBackgroundFactory.PALETTE)

    private val presenter = UserCenterPresenter(this, lifecycle)
    private var followPresenter = FollowPresenterImpl(this, lifecycle)

    // 创建时传参
    private var userId = ""
    // Mirrors the target user's relation: set from the loaded profile and flipped by the follow
    // callbacks, then passed to updateFollowButton.
    private var following = false

    // Count shown after the first tab title; the number is left out when it is zero or less.
    private var selectedCount = 0

    private var showNum = 0

    // Local copy of the fan count, so follow and unfollow can adjust the shown number without
    // reloading the profile.
    private var fanCount = 0

    // LoginGuard keeps the action waiting on a sign-in weakly: the screen holds it
    private val followAction = UserProfileClickListener(this)

    companion object {
        // When AppStorage.debug is set, an empty id or the signed-in user's own id goes to
        // MyProfileActivity, and any other id opens this screen with the id under "user_id"; when
        // the flag is off, nothing is started.
        fun start(context: Context, userid: String) {
            if (AppStorage.debug) {
                if (TextUtils.isEmpty(userid) || TextUtils.equals(AccountManager.instance().getLoginUserId(), userid)) {
                    MyProfileActivity.start(context)
                } else {
                    val intent = Intent(context, UserCenterActivity::class.java)
                    intent.putExtra("user_id", userid)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_user_center
    }

    // loadUserProfile uses userId, which initView fills from the intent; before that it is still
    // the empty string.
    override fun initData() {
        // 拉取信息
        presenter.loadUserProfile(userId)
    }

    override fun initEvent() {
        // 返回键
        toolbar.setNavigationOnClickListener {
            onBackClick(it)
        }
    }

    override fun initView() {
        // 获取data
        userId = intent.getStringExtra("user_id")!!
        StatusBarUtil.setStatusBarTransparent(this, com.talvetra.mnn.R.id.content)
        // The top padding equals the status bar height, so the content starts below the
        // transparent status bar instead of being drawn under it.
        activity_coordinatorLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        // Paints the first page's background before any pager callback runs, so the window matches
        // page 0 from the start.
        window.setBackgroundDrawable(backgroundHelper.buildBackground(0))
        /*添加关注点击事件*/
        followTextView.setOnClickListener {
            onFollowClick(it)
        }
        tvToolbarFollow.setOnClickListener {
            onFollowClick(it)
        }
        ivActionIcon.visibility = View.VISIBLE
        ivActionIcon.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_more_action))

        ivActionIcon.setOnClickListener {
            onReportClick(it)
        }
    }

    override fun onAccessDenied() {
        finish()
    }

    override fun onDestroy() {
        // The callback is removed before super.onDestroy so the pager no longer calls back into a
        // finishing activity; the safe call covers a missing pager.
        viewPager?.unregisterOnPageChangeCallback(mViewPageChangeCallback)
        reportDialog = null
        super.onDestroy()
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onFollowClick(view: View) {
        // followAction runs once a sign-in is confirmed; if the user is not signed in, LoginGuard
        // takes over and holds the action.
        LoginGuard.checkLogin(this, followAction)
    }

    override fun showUserProfile(userInfo: UserProfileInfo) {
        // 根据获取的用户信息刷新界面

        tabLayout.addOnTabSelectedListener(TabTextFormatListener())
        // Fixed two-page adapter: page 0 lists the user's selected clips from the
        // "/v1/app/user/selected" endpoint with user_id in the query map, and page 1 lists the
        // user's shows.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                if (position == 0) {
                    val map: HashMap<String, String> = HashMap()
                    map["user_id"] = userId
                    val params = ClipListParams("/v1/app/user/selected",
                            map, false, false, false,
                            "", 0, "user_profile")

                    // This static flag is cleared before the fragment is created, so the list
                    // opens in its normal mode and not in the selection mode another screen may
                    // have left set.
                    UserSelectListFragment.isUserSelectMode = false

                    return UserSelectListFragment.newInstance(params, Statistics.PageSource.OTHER)
                } else {
                    return PersonShowListFragment.newInstance(userId)
                }
            }

            override fun getItemCount(): Int {
                return 2
            }
        }
        // The mediator gives both tabs their plain titles through setTabTitle; the lines further
        // down then replace them with titles that carry counts.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            setTabTitle(tab, position)
        }.attach()
        viewPager.registerOnPageChangeCallback(mViewPageChangeCallback)
        ImageLoader.load(userInfo.avatar, ivOtherAvatar,

                ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(40f), Color.parseColor("#F7F7F7")))
        ImageLoader.load(userInfo.avatar, ivToolbarAvatar,

                ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(40f), Color.parseColor("#F7F7F7")))
        tvToolbarUserName.text = userInfo.userName

        // 设置收到的形象数和买家秀数

        fanCount = userInfo.fanNum
        selectedCount = userInfo.selectedCount
        showNum = userInfo.showNum

        // The tab that is showing now gets selected styling and the other tab gets unselected
        // styling, so the new titles match the pager's current page.
        val dex = viewPager.currentItem

        var tabSelectedStr = getString(R.string.profile_others_makeup)
        // Example: selectedCount 3 gives the makeup title followed by " 3"; with 0 the plain title
        // stays.
        if (selectedCount > 0){
            tabSelectedStr += " ${selectedCount}"
        }
        if (dex == 0) {

            tabLayout.getTabAt(0)!!.text = TabTitleText.toSelectedText(tabSelectedStr)
        } else {

            tabLayout.getTabAt(0)!!.text = TabTitleText.toUnselectedText(tabSelectedStr)
        }

        var tabShowStr = getString(R.string.profile_buyer_show)
        if (showNum > 0 ){
            tabShowStr += " ${showNum}"
        }

        if (dex == 1) {
            tabLayout.getTabAt(1)!!.text = TabTitleText.toSelectedText(tabShowStr)
        } else {

            tabLayout.getTabAt(1)!!.text = TabTitleText.toUnselectedText(tabShowStr)
        }
        if (userInfo.isVip) {
            tvOtherName.setTextColor(UIUtil.getColor(R.color.vipUserColor))
        } else {
            tvOtherName.setTextColor(Color.parseColor("#3C3C3C"))
        }
        tvOtherName.text = userInfo.userName.toString()

        // 设置关注按钮的显示状态
        following = userInfo.isFollowing
        // Called only after the profile loads, so the follow button's look comes from the server's
        // isFollowing value.
        updateFollowButton(following)
        // The VIP icon is placed at the end of the name, and the name becomes clickable only for
        // VIP users; non-VIP users get the icon and the listener cleared, which matters if this
        // method runs again for the same view.
        if (userInfo.isVip) {
            tvOtherName.setCompoundDrawablesRelative(null, null, UIUtil.getDrawable(R.drawable.ic_vip), null)
            tvOtherName.compoundDrawablePadding = UIUtil.dip2px(10f)
            tvOtherName.setOnClickListener {
                onVipNameClick(it)
            }
        } else {
            tvOtherName.setCompoundDrawablesRelative(null, null, null, null)
            tvOtherName.setOnClickListener(null)
        }
        // The bio's top margin depends on what is above it: 4dp under a shown verification line,
        // and 12dp when verification is absent or has no description.
        val params = tvPersonDesc.layoutParams as LinearLayout.LayoutParams
        if (userInfo.isAuthentication) {
            ivAuthentication.visibility = View.VISIBLE
            if (TextUtils.isEmpty(userInfo.authenticationDesc)) {
                tvAuthenticationDes.visibility = View.GONE
                params.topMargin = UIUtil.dip2px(12f)
            } else {
                tvAuthenticationDes.visibility = View.VISIBLE
                tvAuthenticationDes.text = userInfo.authenticationDesc
                params.topMargin = UIUtil.dip2px(4f)
            }
        } else {
            params.topMargin = UIUtil.dip2px(12f)
            ivAuthentication.visibility = View.GONE
            tvAuthenticationDes.visibility = View.GONE
        }
        // The params object is assigned back so the changed margin is applied to the view.
        tvPersonDesc.layoutParams = params

        if (TextUtils.isEmpty(userInfo.personDesc)) {
            tvPersonDesc.visibility = View.GONE
        } else {
            tvPersonDesc.visibility = View.VISIBLE
            tvPersonDesc.text = userInfo.personDesc
        }
        tvFollowNum.text = TimeFormatter.formatCount(this, userInfo.followNum)
        // Uses the server value directly; fanCount was already set from the same field above.
        showFanNum(userInfo.fanNum)
    }

    override fun onFollowSuccess(userid: String) {
        Toaster.show(getString(R.string.relationship_follow_success), Toaster.LENGTH_SHORT)
        following = true
        updateFollowButton(following)
        FollowNotifier.notifyFollowChanged(userid, following)
        //增加粉丝数
        fanCount += 1
        showFanNum(fanCount)
    }

    override fun onUnfollowSuccess(userid: String) {
        Toaster.show(getString(R.string.relationship_unfollow_success), Toaster.LENGTH_SHORT)
        following = false
        updateFollowButton(following)
        FollowNotifier.notifyFollowChanged(userid, following)

        //减少粉丝数
        fanCount -= 1
        // Clamped at zero, so an unfollow that arrives when the count is already 0 still shows 0
        // and not -1.
        if (fanCount < 0){
            fanCount = 0
        }
        showFanNum(fanCount)
    }

    fun getFollowPresenter(): FollowPresenterImpl {
        return followPresenter
    }

    // Styles the header button and the toolbar button the same way; one drawable object is set as
    // the background of both views.
    fun updateFollowButton(isFollowing: Boolean) {
        // Shown on the first call, with text and colors chosen from the flag so the button always
        // reflects the current state.
        followTextView.visibility = View.VISIBLE
        if (isFollowing) {
            followTextView.text = getString(R.string.relationship_following)
            tvToolbarFollow.text = getString(R.string.relationship_following)
            followTextView.setTextColor(Color.parseColor("#5D5D5D"))
            tvToolbarFollow.setTextColor(Color.parseColor("#5D5D5D"))

            val defaultBackgroundDrawable = ShapeBackgroundUtil.getStrokeDrawable(UIUtil.dip2px(40f),
                    Color.parseColor("#DDDDDD"), UIUtil.dip2px(1f))
            followTextView.background = defaultBackgroundDrawable

            tvToolbarFollow.background = defaultBackgroundDrawable
        } else {
            followTextView.text = getString(R.string.relationship_follow)
            tvToolbarFollow.text = getString(R.string.relationship_follow)
            followTextView.setTextColor(UIUtil.getColor(R.color.white))
            tvToolbarFollow.setTextColor(UIUtil.getColor(R.color.white))
            val defaultBackgroundDrawable = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(40f),
                    Color.parseColor("#3C3C3C"))
            followTextView.background = defaultBackgroundDrawable

            tvToolbarFollow.background = defaultBackgroundDrawable
        }
    }

    fun showFanNum(fanNum: Int) {
        tvFanNum.text = TimeFormatter.formatCount(this, fanNum)
    }

    // Declared after the fields it reads; it is only used from showUserProfile and onDestroy,
    // which both run after construction.
    private var mViewPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // A settled page gets the full background built for its position, which replaces any
            // blended frame left by onPageScrolled.
            val background: LayerDrawable? = backgroundHelper?.buildBackground(position)
            background?.let { window?.setBackgroundDrawable(it) }
        }

        override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
        ) {
            val drawable = backgroundHelper?.let {
                // Needs a non-empty color list, because the modulo below would divide by zero.
                // Example with 4 colors: position 3 gives index 3, and endColor wraps to index 0.
                val colors = backgroundHelper.colors
                val index = position % colors.size
                val startColor = colors[index]
                val endColor = colors[if (index + 1 >= backgroundHelper.colors.size) 0 else index + 1]

                // An offset of exactly 0 means the pager rests on a page, so the plain background
                // for that position is used.
                if (positionOffset == 0f) {
                    // offset 为 0
                    it.buildBackground(position)
                } else if (positionOffset > 0.2f && positionOffset <= 0.25f && !it.applied[0]) {
                    // 越界值为0.25
                    it.resetApplied()
                    it.applied[0] = true
                    // Blends in proportion to the offset; example: 0.22 gives a color 22 percent
                    // of the way from startColor to endColor.
                    val c = ArgbEvaluator().evaluate(positionOffset, startColor, endColor) as Int
                    val colorDrawable = ColorDrawable(UIUtil.getColor(R.color.white))
                    val colorDrawable3 = GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(
                                    c,
                                    UIUtil.getColor(R.color.bg_transparent)
                            )
                    )
                    // A white base layer under a top-to-bottom gradient that runs from the blended
                    // color to bg_transparent.
                    LayerDrawable(arrayOf(colorDrawable, colorDrawable3))
                } else if (positionOffset > 0.4f && positionOffset <= 0.45f && !it.applied[1]) {
                    it.resetApplied()
                    it.applied[1] = true
                    val c = ArgbEvaluator().evaluate(positionOffset, startColor, endColor) as Int
                    val colorDrawable = ColorDrawable(UIUtil.getColor(R.color.white))
                    val colorDrawable3 = GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(
                                    c,
                                    UIUtil.getColor(R.color.bg_transparent)
                            )
                    )
                    LayerDrawable(arrayOf(colorDrawable, colorDrawable3))
                } else if (positionOffset > 0.6f && positionOffset <= 0.65f && !it.applied[2]) {
                    it.resetApplied()
                    it.applied[2] = true
                    val c = ArgbEvaluator().evaluate(positionOffset, startColor, endColor) as Int
                    val colorDrawable = ColorDrawable(UIUtil.getColor(R.color.white))
                    val colorDrawable3 = GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(
                                    c,
                                    UIUtil.getColor(R.color.bg_transparent)
                            )
                    )
                    LayerDrawable(arrayOf(colorDrawable, colorDrawable3))
                } else if (positionOffset > 0.8f && positionOffset <= 0.85f && !it.applied[3]) {
                    it.resetApplied()
                    it.applied[3] = true
                    // Offsets in this branch never exceed 0.85, so the clamp to 1 does not change
                    // the value.
                    val c = ArgbEvaluator().evaluate(positionOffset.coerceAtMost(1f), startColor, endColor) as Int
                    val colorDrawable = ColorDrawable(UIUtil.getColor(R.color.white))
                    val colorDrawable3 = GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(
                                    c,
                                    UIUtil.getColor(R.color.bg_transparent)
                            )
                    )
                    LayerDrawable(arrayOf(colorDrawable, colorDrawable3))
                } else {
                    // 其他情况
                    null
                }
            }
            // A null result leaves the current background in place, so scroll frames outside the
            // windows cause no redraw.
            if (drawable != null) {
                window?.setBackgroundDrawable(drawable)
            }
        }
    }

    // Sets only the plain titles; the titles with counts are set in showUserProfile after the
    // mediator is attached.
    fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        if (position == 0) {
            tab.text = getString(R.string.profile_others_makeup)
        } else {
            tab.text = getString(R.string.profile_buyer_show)
        }
    }

    fun onVipNameClick(view: View) {
        SubscribeH5Activity.start(this, 1111)
    }

    // A new dialog is built on each tap, with a single "report" item.
    fun onReportClick(view: View) {
        reportDialog = BtmListDialog(
                getContext(), arrayListOf(getString(R.string.common_report)),
                BaseAdapter.OnItemClickListener<String> { item ->
                    onReportSelected(item)
                }

        ).apply {
            show(supportFragmentManager, "user_report")
        }
    }

    fun onReportSelected(s: String) {
        // The chosen item is matched against the same string resource that built the list, so the
        // report page opens only for that entry and shows the id of the user on this screen.
        if (TextUtils.equals(getString(R.string.common_report), s)) {
            ReportPageActivity.launch(this, 0, ReportUser(getShownUserId()))
        }

        // The dialog is dismissed and the reference dropped whatever item was chosen, so a later
        // tap starts with a fresh dialog.
        reportDialog?.dismiss()
        reportDialog = null
    }

    fun getShownUserId(): String {
        return userId
    }

    fun isFollowing(): Boolean {
        return following
    }
}
