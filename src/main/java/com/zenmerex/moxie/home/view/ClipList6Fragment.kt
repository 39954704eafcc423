/*
 * Shows a two-column clip grid and opens cards in a 3D or 2D fitting room. openCard3D and
 * openCard2D first read a cached flag from FusionLiveData, and when it is unset they load the role
 * list through the lazily built service. They then either launch FittingRoomActivity directly or
 * send the user off to get a role first. For 3D, the role choice comes back through
 * onActivityResult, which reads the card field, so card must be set before that result arrives.
 * onResume logs an exposure event for recommend feeds.
 */
package com.zenmerex.moxie.home.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fusion.config.FusionLiveData
import app.clip.home.ui.ClipList6ClickHook
import app.clip.home.ui.RadarServiceSupplier
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.recyclerView.EmptyViewItemModel
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.recyclerView.NoMoreItemModel
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.ClothEnterSource
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.view.FittingRoomActivity
import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity
import com.zenmerex.moxie.home.adapter.HomeSearchHeaderItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.home.cardpreview.view.RolePreviewActivity
import com.zenmerex.moxie.home.presenter.BaseClipListPresenterImpl
import com.zenmerex.moxie.home.presenter.ClipList5PresenterImpl
import com.zenmerex.pep.R

class ClipList6Fragment : BaseClipListFragment() {

    companion object {
        fun newInstance(clipListParams: ClipListParams, clipFromPath: Statistics.PageSource): ClipList6Fragment {
            val clipList2Fragment = ClipList6Fragment()
            val bundle = Bundle()
            bundle.putParcelable("params", clipListParams)
            bundle.putSerializable("clip_from_path", clipFromPath)
            clipList2Fragment.arguments = bundle
            return clipList2Fragment
        }
    }

    /**
     * onActivityResult reads this card to launch the 3D fitting room after the role preview
     * returns, and while it is null that result is ignored.
     */
    var card: Card? = null

    override fun initPresenter(): BaseClipListPresenterImpl =
        ClipList5PresenterImpl(params!!, lifecycle, this)

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), getColsNum())
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Loading, empty, no-more and search header rows span both columns, and every
                // other model fills one.
                val model = getAdapter().getModel(position)
                return when (model) {
                    is LoadMoreItemModel,
                    is EmptyViewItemModel,
                    is NoMoreItemModel,
                    is HomeSearchHeaderItemModel -> getColsNum()
                    else -> 1
                }
            }
        }
        return layoutManager
    }

    override fun getColsNum(): Int = 2

    override fun getLayout(): Int = R.layout.card_sub_pager

    /**
     * Keeps the base event hooks and adds ClipList6ClickHook, which is registered against the
     * generic CementViewHolder class rather than a specific holder.
     */
    override fun bindItemViewClickEvent(adapter: SimpleCementAdapter) {
        super.bindItemViewClickEvent(adapter)
        adapter.addEventHook(ClipList6ClickHook(this, CementViewHolder::class.java))
    }

    /**
     * Must run in a coroutine, and it returns without navigating when the role list cannot be
     * loaded.
     */
    suspend fun openCard3D(card: Card) {
        // Uses the cached flag, else loads the role list once and caches whether it is non-empty
        var isChosen = FusionLiveData.fusionLiveData.value ?: run {
            // A failed request returns from openCard3D before the cache is written, so the flag
            // stays unset and the next call fetches again.
            val list = fetchRoleProfiles(RoleType.RT3D) ?: return
            FusionLiveData.fusionLiveData.postOrSet(list.isNotEmpty())
            return@run list.isNotEmpty()
        }

        val target = card.convertToTarget(Statistics.PageSource.MAIN).copy()

        val source = ClothEnterSource.getEnterSourceFromCard(card)

        // true means at least one 3D role exists, so the fitting room opens directly, while false
        // opens the demo role preview instead.
        if (isChosen) {
            startActivity(
                FittingRoomActivity.createIntent(
                    requireContext(),
                    FittingRoomLaunchParams(
                        roleType = RoleType.RT3D,
                        clothEnterSource = source,
                        clipTarget = target,
                        action3d = card.action3d
                    )
                )
            )
        } else {
            // The preview is skipped when the fragment has no context, and onActivityResult acts
            // on any RESULT_OK without checking request code 153.
            context?.let {
                startActivityForResult(
                    RolePreviewActivity.createDemoIntent(it),
                    153
                )
            }
        }
    }

    /**
     * Follows the same flow as openCard3D but caches its flag in experimentLiveData. With no 2D
     * role yet, it opens the 2D role gallery with the card's template and action2d instead of a
     * preview screen.
     */
    suspend fun openCard2D(card: Card) {
        // Uses the cached flag, else loads the role list once and caches whether it is non-empty
        var isChosen = FusionLiveData.experimentLiveData.value ?: run {
            val list = fetchRoleProfiles(RoleType.RT2D) ?: return
            FusionLiveData.experimentLiveData.postOrSet(list.isNotEmpty())
            return@run list.isNotEmpty()
        }

        val target = card.convertToTarget(Statistics.PageSource.MAIN).copy()

        val source = ClothEnterSource.getEnterSourceFromCard(card)

        // 2D launches carry both action2d and template, whereas 3D launches carry only action3d.
        if (isChosen) {
            startActivity(
                FittingRoomActivity.createIntent(
                    requireContext(),
                    FittingRoomLaunchParams(
                        roleType = RoleType.RT2D,
                        clothEnterSource = source,
                        clipTarget = target,
                        action2d = card.action2d,
                        template = card.template
                    )
                )
            )
        } else {
            startActivity(
                Select2DRoleGalleryActivity.createIntent(
                    requireContext(),
                    target,
                    Effect2DInfo(card.template, card.action2d),
                    source
                )
            )
        }
    }

    /**
     * Returns the role list, or null after any thrown error is passed to the shared handler.
     * Callers treat null as a reason to stop and an empty list as no role chosen.
     */
    private suspend fun fetchRoleProfiles(type: RoleType): List<ApiRoleProfile>? {
        try {
            val response = service.listRoleProfiles(type.desc)
            return response.data.lists
        } catch (throwable: Throwable) {
            BaseSubscriber.SimpleResultHandler.handleException(throwable)
        }
        return null
    }

    /**
     * Built from RadarServiceSupplier on first access, which happens when a role list is first
     * fetched.
     */
    private val service by lazy(RadarServiceSupplier)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results launch nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        card?.let { card ->
            val target = card.convertToTarget(Statistics.PageSource.MAIN).copy()
            val source = ClothEnterSource.getEnterSourceFromCard(card)
            // Stops if parseRoleProfile yields null, and the parsed profile is only checked for
            // presence, not passed on.
            RolePreviewActivity.parseRoleProfile(data) ?: return
            startActivity(
                FittingRoomActivity.createIntent(
                    requireContext(),
                    FittingRoomLaunchParams(
                        roleType = RoleType.RT3D,
                        clothEnterSource = source,
                        clipTarget = target,
                        action3d = card.action3d
                    )
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // For example, a recommend feed whose params.roleType is RT3D sends type clo_3D, and any
        // other role type, or null params, sends clo_2D.
        if (isRecommendFeed()) {
            val map = HashMap<String, String>()
            map["type"] = if (params?.roleType == RoleType.RT3D) "clo_3D" else "clo_2D"
            Statistics.trackEvent("miantab_expose_3", map)
        }
    }
}
