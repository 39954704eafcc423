/*
 * Builds a home tab with a header holding two try-on entries and, below it, a two-page pager of
 * recommended clip lists: the first page for 2D roles, the second for 3D. onActivityCreated runs
 * initData, initHeader and initTab in that order, once the layout's views exist. The two suspend
 * entry methods follow the same path. Each reads a cached boolean from FusionLiveData, or else
 * fetches that role type's profiles through roleApi and caches whether any exist. It then opens
 * the fitting room, or falls back to a demo role preview (3D) or the 2D role gallery.
 * onActivityResult takes a returning role preview on into the 3D fitting room.
 */
package com.zenmerex.moxie.home.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.fusion.config.FusionLiveData
import app.fusion.api.RoleApi
import app.clip.home.ui.ApiServiceLambda
import app.clip.home.ui.ClothesPicClickListener
import app.clip.home.ui.VirtualClothesClickListener
import app.fusion.clip.Statistics
import ui.TabTextFormatListener
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.UIUtil
import com.google.android.material.tabs.TabLayout
import com.zenmerex.pep.R
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.view.FittingRoomActivity
import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import kotlinx.android.synthetic.main.fragment_home_tab_clothes.*

class HomeClothesTabFragment : BaseFragment() {

    companion object {
        fun newInstance() = HomeClothesTabFragment()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home_tab_clothes
    }

    // Built on first access, which is the first fetchRoleProfiles call; every later access reuses
    // that same instance.
    val roleApi: RoleApi by lazy(ApiServiceLambda)

    override fun initView(contentView: View) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initHeader()
        initTab()
    }

    private fun initHeader() {
        makeupHeaderLayout.setBackgroundColor(Color.parseColor("#D2DFFF"))
        ivHeader.setImageDrawable(UIUtil.getDrawable(com.zenmerex.pep.R.drawable.bg_home_tab_clothes_header))
        item1Layout.background = UIUtil.getDrawable(com.zenmerex.pep.R.drawable.bg_home_tab_clothes_header_action)
        item2Layout.background = UIUtil.getDrawable(com.zenmerex.pep.R.drawable.bg_home_tab_clothes_header_action)
        tvItem1Icon.setImageDrawable(UIUtil.getDrawable(com.zenmerex.pep.R.drawable.ic_home_tab_clothes_2d))
        tvItem2Icon.setImageDrawable(UIUtil.getDrawable(com.zenmerex.pep.R.drawable.ic_home_tab_clothes_3d))
        ivHeaderGradient.background = UIUtil.getDrawable(com.zenmerex.pep.R.drawable.bg_home_tab_clothes_gradient)
        tvItem1Title.text = "照片试衣"
        tvItem2Title.text = "3D试衣"

        // The header background is a square as wide as the screen, and the other pieces are placed
        // at fractions of that width. On a 1080 px screen: height 1080, gradient top 731 (731.52
        // truncated), action row top 807 (807.84 truncated), formula layout top 1080.
        headerBgLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            height = UIUtil.getScreenWidth()
        }

        ivHeaderGradient.updateLayoutParams<FrameLayout.LayoutParams> {
            topMargin = (UIUtil.getScreenWidth() * 0.67733335f).toInt()
        }

        headerItemLayout.updateLayoutParams<FrameLayout.LayoutParams> {
            topMargin = (UIUtil.getScreenWidth() * 0.748).toInt()
        }

        makeupFormulaLayout.updateLayoutParams<FrameLayout.LayoutParams> {
            topMargin = UIUtil.getScreenWidth()
        }

        // Each header entry gets its own listener, constructed with this fragment.
        item1Layout?.setOnClickListener(ClothesPicClickListener(this))
        item2Layout?.setOnClickListener(VirtualClothesClickListener(this))
    }

    private fun initTab() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the other
        // pages go no further than STARTED.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                // A fresh map and params object is built on each call, so the two pages never
                // share them. Both pages request the same recommend path and differ only in
                // role_type.
                val extraParams = hashMapOf<String, String>()
                extraParams["source"] = "home"
                val clipListParams = ClipListParams(
                    "/v1/dress/index/recommend",
                    extraParams,
                    source = "maintab",
                    isStatisticClipItem = true
                )
                // Position 0 is the 2D list and every other position (only 1, given getCount) is
                // the 3D list; getPageTitle follows the same split.
                if (position == 0) {
                    extraParams["role_type"] = RoleType.RT2D.desc
                    clipListParams.roleType = RoleType.RT2D
                } else {
                    extraParams["role_type"] = RoleType.RT3D.desc
                    clipListParams.roleType = RoleType.RT3D
                }
                return ClipList6Fragment.newInstance(clipListParams, Statistics.PageSource.MAIN)
            }

            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) "图片试衣" else "3D试衣"
            }

            override fun getCount(): Int {
                return 2
            }
        }
        // setupWithViewPager creates one tab per adapter page, each titled by getPageTitle.
        tabLayout.addOnTabSelectedListener(TabTextFormatListener())
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results end here. The request code is not checked, so any OK result whose data
        // parses to a role profile opens the 3D fitting room.
        if (resultCode != Activity.RESULT_OK) return

        if (RolePreviewActivity.parseRoleProfile(data) != null) {
            startActivity(
                FittingRoomActivity.createIntent(
                    requireContext(),
                    FittingRoomLaunchParams(RoleType.RT3D))
            )
        }
    }

    // Uses the cached flag when present; otherwise loads the role list once and caches whether it is non-empty.
    suspend fun openClothes3D() {
        // The return inside run is non-local: a failed fetch leaves openClothes3D without
        // navigating and leaves the cache null, so the next call fetches again. An empty list
        // caches false, after which calls go straight to the demo preview without fetching. The
        // local value, not a re-read of the LiveData, decides this call.
        val enter = FusionLiveData.fusionLiveData.value ?: run {
            val list = fetchRoleProfiles(RoleType.RT3D) ?: return

            FusionLiveData.fusionLiveData.postOrSet(list.isNotEmpty())
            list.isNotEmpty()
        }

        if (enter) {
            startActivity(FittingRoomActivity.createIntent(requireContext(), FittingRoomLaunchParams(RoleType.RT3D)))
        } else {
            // When the fragment is detached, context is null and nothing is launched; the
            // preview's result comes back through onActivityResult.
            context?.let {
                startActivityForResult(RolePreviewActivity.createDemoIntent(it), 153)
            }
        }
    }

    suspend fun fetchRoleProfiles(type: RoleType): List<ApiRoleProfile>? {
        // Any Throwable from the request or from reading its data is passed to the shared handler
        // and turned into null, which both callers treat as "stop without navigating".
        return try {
            val result = roleApi.listRoleProfiles(type.desc).data
            result.lists
        } catch (e: Throwable) {
            BaseSubscriber.SimpleResultHandler.handleException(e)
            null
        }
    }

    // Mirrors openClothes3D, but uses experimentLiveData as its cache and 2D roles. When no roles
    // exist, it opens the 2D role gallery with three null arguments and
    // startFittingRoomAfterSelected set, as a plain start rather than one that waits for a result.
    suspend fun openClothes2D() {
        val enter = FusionLiveData.experimentLiveData.value ?: run {
            val list = fetchRoleProfiles(RoleType.RT2D) ?: return

            FusionLiveData.experimentLiveData.postOrSet(list.isNotEmpty())
            list.isNotEmpty()
        }

        if (enter) {
            startActivity(FittingRoomActivity.createIntent(requireContext(), FittingRoomLaunchParams(RoleType.RT2D)))
        } else {
            startActivity(
                Select2DRoleGalleryActivity.createIntent(
                    requireContext(),
                    null,
                    null,
                    null,
                    startFittingRoomAfterSelected = true
                )
            )
        }
    }
}
