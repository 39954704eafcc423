/*
 * Drives a two-row editor panel: a horizontal row of clothing targets on top, and beneath it a row
 * of either 2D effects or role actions, chosen by the role type. View models scoped to the
 * activity push paged lists and selections through LiveData. The panel turns each list into
 * adapter models and mirrors each selection by toggling the models' selected flags and scrolling
 * to the match. One shared value in fractionLiveData is 0 while the clothes row is enlarged and 1
 * while the lower row is enlarged; two value animators, started when the user begins dragging
 * either row, write it. Each change is applied to both rows by applyScaleFraction, and the lower
 * row and its background show only while the active fitting task has a clip id.
 */
package com.zenmerex.moxie.fusion.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import app.fusion.ui.AllClothesPanelItem
import app.fusion.ui.ClothLongClickHook
import app.fusion.ui.ClothesItemClickHook2
import app.fusion.ui.ClothesLoadMoreListener2
import app.fusion.ui.ClothesLoadMoreListener3
import app.fusion.ui.ClothesPanelClickHook
import app.editor.panel.ClothesPanelItemModel
import app.fusion.ui.ClothesScrollToSelectedListener
import app.fusion.ui.DividerBinder
import app.fusion.ui.Effect2DPanelModel
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.EffectPanelItem
import app.fusion.ui.EffectScrollAnimatorListener
import app.fusion.ui.RoleActionPanelItem
import app.fusion.ui.RoundRectOutlineProvider2
import app.fusion.ui.ScrollToPositionListener
import app.util.CommonUtils
import com.tellavo.framework.ext.getDrawableArray
import com.tellavo.framework.recyclerView.FilterCementAdapter
import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.FrameAnimation
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.widget.CenterLayoutManager
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.Effect2DType
import com.zenmerex.moxie.fusion.bean.RoleType
import app.editor.panel.PanelItemViewHolder
import com.zenmerex.moxie.fusion.presenter.ClothesViewModelV2
import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel
import com.zenmerex.moxie.fusion.presenter.RoleActionViewModel
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.editor_panel_cloth_v3.*

/** Converts a dp value to whole pixels with the page fitter's display metrics. */
private fun dp2px(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, PageFitter.displayMetrics).toInt()

/**
 * Listener calls are typed by ClothesPanelListener, whose class is handed to the base panel.
 */
class ClothesPanelV3 : EditorPanel<ClothesPanelV3.ClothesPanelListener>(ClothesPanelListener::class.java) {

    // Each view model is fetched from the hosting activity's ViewModelStore, so the panel shares
    // instances with anything else in that activity asking for the same class, and they outlive
    // this panel's view.
    val clothesViewModelLazy =
        createViewModelLazy(
            ClothesViewModelV2::class,
            storeProducer = { requireActivity().viewModelStore },
            factoryProducer = { requireActivity().defaultViewModelProviderFactory }
        )

    val roleActionViewModelLazy = createViewModelLazy(
        RoleActionViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    val effectsViewModelLazy = createViewModelLazy(
        Effects2DViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    // Used only for its processing flag in canHandleBack and for the active task parameters that
    // drive updateClipPanelVisibility.
    val fittingRoomViewModelLazy = createViewModelLazy(
        FittingRoomViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    // Moves fraction toward 1 to enlarge the lower row. animateEffectsScale replaces it with a
    // fresh animator, and animateClothesScale pauses it.
    var currentAnimator = ValueAnimator()
    // Created only when the layout has ivPanelLoading. It is released on the first clothes page
    // and again in onDestroyView.
    var loadingAnimation: FrameAnimation? = null

    // Moves fraction toward 0 to enlarge the clothes row. animateClothesScale replaces it, and
    // animateEffectsScale pauses it.
    var clothesAnimator = ValueAnimator()

    // Starts at 0, so the first value delivered to the observer in onViewCreated shows the clothes
    // row at 1.5x and the lower row at 1x.
    val fractionLiveData = MutableLiveData<Float>().apply { value = 0f }

    val clothesViewModel: ClothesViewModelV2
        get() = clothesViewModelLazy.value

    val effectsViewModel: Effects2DViewModel
        get() = effectsViewModelLazy.value

    val roleActionViewModel: RoleActionViewModel
        get() = roleActionViewModelLazy.value

    /** 0 while the clothes row is enlarged, 1 while the effects row is enlarged. */
    val fraction: Float
        get() = fractionLiveData.value ?: 0f

    // Holds the all-clothes item followed by one model per distinct target, rebuilt on every page
    // emission.
    val clothAdapter = FilterCementAdapter()
    // Shared by both lower-row modes; 2D effects or role actions replace its whole list through
    // commitEffectModels.
    val effectAdapter = FilterCementAdapter()

    override fun initView(contentView: View) {
    }

    override fun getLayout(): Int {
        return R.layout.editor_panel_cloth_v3
    }

    // True only while the fitting room view model reports processing, so the panel claims back
    // presses only then.
    override fun canHandleBack(): Boolean {
        return fittingRoomViewModelLazy.value.isProcessing
    }

    // Compact 36dp style shared by the effect, no-effect and role action items of the lower row,
    // smaller than the 48x64dp clothes items.
    fun createDefaultItemStyle(): UiParams {
        return UiParams(
            null,
            null,
            dp2px(36f),
            dp2px(36f),
            dp2px(10.5f),
            null,
            dp2px(3f)
        )
    }

    /** Shrinks the clothes row and grows the effects row as [fraction] goes from 0 to 1. */
    fun applyScaleFraction(fraction: Float) {
        // Worked values: fraction 0 gives 1.5, 0.5 gives 1.25, and 1 gives 1.0.
        var scale = 1 + ((1.5f - 1) * (1 - fraction))
        rvClothes.scaleX = scale
        rvClothes.scaleY = scale

        // Padding is compensated only when the row at 1.5x would be wider than the screen. Each
        // side's overflow around the pivot, divided by scale, turns into unscaled pixels. For
        // example, width 1000, pivotX 0 and scale 1.5 give xLeft 0 and xRight about 333 px on top
        // of PANEL_PADDING_PX.
        if (rvClothes.width * 1.5f > UIUtil.getScreenWidth()) {
            val xLeft = rvClothes.pivotX * (scale - 1) / scale
            val xRight = (rvClothes.width - rvClothes.pivotX) * (scale - 1) / scale

            val halfPanelPadding = PANEL_PADDING_PX
            rvClothes.setPadding(
                halfPanelPadding + xLeft.toInt(),
                rvClothes.paddingTop,
                halfPanelPadding + xRight.toInt(),
                rvClothes.paddingBottom
            )
        }

        val maxTranslationY = (-dp2px(9f)).toFloat()
        // Goes from 1.0 at fraction 0 to about 1.333 at fraction 1, while the row moves linearly
        // up to -9dp.
        var radio = 0.33333337f * fraction + 1
        var translationY = fraction * (maxTranslationY - 0.0f) + 0.0f
        rvEffects.scaleX = radio
        rvEffects.scaleY = radio
        rvEffects.translationY = translationY

        // Same overflow padding as for the clothes row, tested with the 1.5 factor although this
        // row peaks near 1.333.
        if (rvEffects.width * 1.5f > UIUtil.getScreenWidth()) {
            val xLeft = rvEffects.pivotX * (radio - 1) / radio
            val xRight = (rvEffects.width - rvEffects.pivotX) * (radio - 1) / radio

            val halfPanelPadding = PANEL_PADDING_PX
            rvEffects.setPadding(
                halfPanelPadding + xLeft.toInt(),
                rvEffects.paddingTop,
                halfPanelPadding + xRight.toInt(),
                rvEffects.paddingBottom
            )
        }

        // The effects background slides from 32dp below its place at fraction 0 to its place at
        // fraction 1.
        val maxOffset = dp2px(32f).toFloat()
        effectPanelBg.translationY = (0f - maxOffset) * fraction + maxOffset
    }

    // Maps fraction onto one item: the title alpha equals fraction, and the image corner radius
    // goes linearly from 3dp at 0 to 2.25dp at 1, truncated to whole pixels.
    fun applyItemFraction(fraction: Float, holder: PanelItemViewHolder<*>, style: UiParams) {
        val minTitleTranslation = dp2px(3.0f)
        val maxRadius = dp2px(3f)
        val minRadius = dp2px(2.25f)

        val titleTranslation = CommonUtils.mapRange(
            0f,
            minTitleTranslation.toFloat(),
            fraction,
            minTitleTranslation.toFloat()
        )

        holder.itemView.translationY = titleTranslation
        holder.getTitleView()?.alpha = fraction * 1.0f + 0.0f

        val radius = (fraction * (minRadius - maxRadius) + maxRadius).toInt()
        PanelItemViewHolder.getImageView(holder).setOutlineProvider(RoundRectOutlineProvider2(radius, style))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loader plays only if the layout includes ivPanelLoading.
        ivPanelLoading?.let {
            val loadingDrawables = resources.getDrawableArray(R.array.loading_with_reverse)
            loadingAnimation = FrameAnimation(it, loadingDrawables, 50, true)
            loadingAnimation?.play(0)
        }

        val panelBgColor = Color.parseColor("#FAE2CA")
        // Selection changes only toggle flags and scroll; they never rebuild the list.
        clothesViewModel.itemLiveData.observe(viewLifecycleOwner) {
            selectClothTarget(it)
        }
        // Each emission rebuilds the whole clothes list. pair.first holds the targets, and
        // pair.second is passed to the adapter as its end-of-data flag. The current selection is
        // read from itemLiveData while building, so rebuilt models keep it.
        clothesViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) { pair ->
            val selectedTarget = clothesViewModel.itemLiveData.value

            val clipTargetModels: ArrayList<CementModel<*>> = arrayListOf()
            val normalItemStyle = UiParams(
                panelBgColor,
                null,
                dp2px(48f),
                dp2px(64f),
                dp2px(9.3f),
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), android.R.color.white)),
                dp2px(3f)
            )

            // distinctBy keeps the first entry per targetId, so repeated targets are dropped, and
            // each model's id is the hash of its targetId.
            pair.first.distinctBy { it.targetId }.forEach {
                // Only entries with a bgColor get a copied style whose name background is parsed
                // from it; the rest share normalItemStyle.
                val bgColor = it.bgColor
                clipTargetModels.add(
                    ClothesPanelItemModel(
                        viewModel = this, 0f, 1f,
                        nameTopMargin = dp2px(3f),
                        titleTopMargin = dp2px(2f),
                        uiParams = if (bgColor == null) normalItemStyle else normalItemStyle.copy(
                            nameBgColor = ColorUtils.parseColor(bgColor, panelBgColor)
                        ),
                        data = it,
                        id = it.targetId.hashCode().toLong(),
                        title = it.name,
                        previewPath = it.previewUrl,
                        selected = selectedTarget?.targetId == it.targetId,
                        tagUrl = it.topIcon
                    )
                )
            }

            val allClothesPanelItem = AllClothesPanelItem(
                UiParams(
                    null,
                    R.drawable.ic_bg_cloth_panel_all_cloth,
                    dp2px(48f),
                    dp2px(64f),
                    dp2px(9.3f),
                    ColorStateList.valueOf(Color.parseColor("#19D3DA")),
                    dp2px(3f)
                )
            )
            // Inserted at index 0, ahead of all targets, on every rebuild.
            clipTargetModels.add(0, allClothesPanelItem)

            // The list always holds at least the all-clothes item here, so the loader is released
            // and hidden on the first emission even if no targets arrived.
            if (clipTargetModels.isNotEmpty()) {
                loadingAnimation?.release()
                ivPanelLoading?.visibility = View.GONE
            }

            clothAdapter.updateDataList(clipTargetModels, pair.second)
            rvClothes?.setLoadMoreComplete()
        }

        // Both rows use a horizontal CenterLayoutManager. Turning off change animations for
        // clothes means payload-only selection updates are redrawn without a cross-fade.
        rvClothes?.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (rvClothes?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvClothes?.adapter = clothAdapter
        clothAdapter.setLoadMoreModel(LoadMoreItemModel(dp2px(64f), dp2px(64f)))
        clothAdapter.addEventHook(
            ClothesPanelClickHook(
                this,
                CementViewHolder::class.java
            )
        )
        clothAdapter.addEventHook(
            ClothLongClickHook(
                this,
                CementViewHolder::class.java
            )
        )
        rvClothes?.setOnLoadMoreListener(ClothesLoadMoreListener2(this))
        // Top pivot, so the clothes row grows downward from its top edge.
        rvClothes.pivotY = 0f

        rvEffects?.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Item animations are turned off entirely for the lower row.
        rvEffects.itemAnimator = null
        rvEffects?.adapter = effectAdapter
        effectAdapter.addEventHook(
            ClothesItemClickHook2(
                this,
                CementViewHolder::class.java
            )
        )

        // The role type decides what the lower row shows: 2D effects with load-more paging, 3D
        // role actions, or, for any other type, no data source at all.
        when (clothesViewModel.getRoleType()) {
            RoleType.RT2D -> {
                rvEffects?.setOnLoadMoreListener(ClothesLoadMoreListener3(this))
                effectsViewModel.selectedEffectLiveData.observe(viewLifecycleOwner) {
                    selectEffect(it)
                }
                effectsViewModel.effectsLiveData.observe(viewLifecycleOwner) {
                    submitEffectPairs(it)
                }
            }
            RoleType.RT3D -> {
                roleActionViewModel.itemLiveData.observe(viewLifecycleOwner) {
                    selectRoleAction(it)
                }
                roleActionViewModel.pagedItemsLiveData.observe(viewLifecycleOwner) {
                    submitRoleActionPairs(it)
                }
            }
            else -> Unit
        }

        // Starting a drag on a row enlarges that row, pivoting at the touch x; the settling and
        // idle states are ignored.
        rvClothes?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    animateClothesScale(rvClothes.touchPoint.x)
                }
            }
        })

        rvEffects?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    animateEffectsScale(rvEffects.touchPoint.x)
                }
            }
        })

        // Every fraction write from either animator is applied to both rows here.
        fractionLiveData.observe(viewLifecycleOwner) {
            applyScaleFraction(it)
        }

        fittingRoomViewModelLazy.value.activeParamsLive.observe(viewLifecycleOwner) {
            updateClipPanelVisibility(it)
        }

        // Makes room for the clothes row's resting 1.5x scale. remainWidth is half the screen and
        // halfPadding is a third of the screen, so a 1080 px screen adds 360 px of right padding,
        // with the pivot fixed at the left edge.
        if (rvClothes.layoutManager is LinearLayoutManager) {
            val targetWidth = UIUtil.getScreenWidth() * 1.5f
            val remainWidth = targetWidth - UIUtil.getScreenWidth()
            val halfPadding = remainWidth / 1.5f

            rvClothes.pivotX = 0f
            rvClothes.setPadding(
                rvClothes.paddingLeft,
                rvClothes.paddingTop,
                rvClothes.paddingRight + halfPadding.toInt(),
                rvClothes.paddingBottom
            )
        }
    }

    override fun onDestroyView() {
        // The loader may already have been released by the first clothes page; it is released here
        // regardless and then dropped.
        loadingAnimation?.release()
        loadingAnimation = null
        super.onDestroyView()
    }

    // Models whose value is another type are skipped, but a model with a null value is still
    // compared: its id reads as null, so it becomes selected whenever clipTarget?.targetId is
    // null, for example when clipTarget is null. Only changed flags are notified, with the
    // payload_selected payload, and the last selected index becomes the scroll target.
    fun selectClothTarget(clipTarget: ClipTarget?) {
        var targetIndex: Int? = null
        clothAdapter.dataModels.forEachIndexed { index, cementModel ->
            if (cementModel is PanelItemModel<*>) {
                val shouldContinue = cementModel.value != null && cementModel.value !is ClipTarget
                if (shouldContinue) return@forEachIndexed

                val selected = clipTarget?.targetId == (cementModel.value as? ClipTarget)?.targetId

                if (cementModel.selected != selected) {
                    cementModel.selected = selected
                    clothAdapter.notifyItemChanged(index, "payload_selected")
                }
                if (selected) {
                    targetIndex = index
                }
            }
        }

        // While the clothes scale animation runs, the flags are still updated but no scroll
        // starts.
        if (clothesAnimator.isRunning) {
            return
        }

        targetIndex?.let {
            rvClothes?.smoothScrollToPosition(it)
        }
    }

    // Same pass over the lower row, keyed by Effect2DInfo.id; a null info selects any model whose
    // value is null.
    fun selectEffect(info: Effect2DInfo?) {
        var targetIndex: Int? = null
        effectAdapter.dataModels.forEachIndexed { index, cementModel ->
            if (cementModel is PanelItemModel<*>) {
                val shouldContinue = cementModel.value != null && cementModel.value !is Effect2DInfo
                if (shouldContinue) return@forEachIndexed

                val selected = info?.id == (cementModel.value as? Effect2DInfo)?.id

                if (cementModel.selected != selected) {
                    cementModel.selected = selected
                    effectAdapter.notifyItemChanged(index, "payload_selected")
                }
                if (selected) {
                    targetIndex = index
                }
            }
        }

        // Gated on the lower-row animator rather than the clothes one.
        if (currentAnimator.isRunning) {
            return
        }

        targetIndex?.let {
            rvEffects?.smoothScrollToPosition(it)
        }
    }

    // Unlike the other two passes, this one skips any model whose value is not an ApiRoleAction,
    // null included, so null-valued models are never touched.
    fun selectRoleAction(info: ApiRoleAction?) {
        var targetIndex: Int? = null
        effectAdapter.dataModels.forEachIndexed { index, cementModel ->
            if (cementModel is PanelItemModel<*>) {
                val shouldContinue = cementModel.value !is ApiRoleAction
                if (shouldContinue) return@forEachIndexed

                val selected = info?.actionId == (cementModel.value as? ApiRoleAction)?.actionId

                if (cementModel.selected != selected) {
                    cementModel.selected = selected
                    effectAdapter.notifyItemChanged(index, "payload_selected")
                }
                if (selected) {
                    targetIndex = index
                }
            }
        }

        if (currentAnimator.isRunning) {
            return
        }

        targetIndex?.let {
            rvEffects?.smoothScrollToPosition(it)
        }
    }

    // noClip is true when the params, the clip or its clipId is null, or when the clipId is empty.
    // In that case the lower row and its background are hidden, and the container's bottom margin
    // drops from 48dp to 0.
    fun updateClipPanelVisibility(it: ClothTaskParams?) {
        val noClip = it?.clip?.clipId.isNullOrEmpty()
        rvEffects?.isVisible = !noClip

        val clipPanelContainer = vgClothPanelContainer
        val lp = clipPanelContainer?.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.bottomMargin = if (noClip) 0 else dp2px(48f)
            // Reassigning layoutParams makes the new margin take effect.
            clipPanelContainer?.layoutParams = lp
        }

        effectPanelBg?.isVisible = !noClip
    }

    // Returns early only while the clothes animator is actively running and fraction has already
    // reached 0. If the row is not yet at 1.5x, the pivot is set (to the touch x when 1.5x would
    // overflow the screen, else to the center), the lower-row animator is paused, and a new 0-to-1
    // animator writes fraction as 1 minus its progress.
    fun animateClothesScale(x: Float, animTime: Long = 100) {
        if (clothesAnimator.isRunning && !clothesAnimator.isPaused && fraction <= 0) {
            return
        }

        val targetScale = 1.5f

        val scale = rvClothes.scaleX
        val targetScale2 = rvClothes.width * 1.5f > UIUtil.getScreenWidth()
        if (scale != targetScale) {
            rvClothes.pivotX = if (targetScale2) {
                x
            } else {
                rvClothes.width / 2f
            }
            rvClothes.pivotY = 0f

            currentAnimator.pause()

            clothesAnimator = ValueAnimator.ofFloat(0f, 1f).also { animator ->
                animator.duration = animTime
                animator.addUpdateListener {
                    fractionLiveData.value = 1 - it.animatedFraction
                }
                animator.addListener(ClothesScrollToSelectedListener(this, animator))
            }
            // Seeks into the new animator so it continues from the current fraction. For example,
            // fraction 0.4 starts it at 60 ms, leaving 40 ms to reach 0 with the default 100 ms
            // duration.
            clothesAnimator.currentPlayTime = MathUtils.clamp(((1 - fraction) * 100L).toLong(), 0L, 100L)
            clothesAnimator.start()
        }

        // Runs even when no animation started, resetting the lower row's left and right padding to
        // 19dp.
        rvEffects.setPadding(
            dp2px(19f),
            rvClothes.paddingTop,
            dp2px(19f),
            rvClothes.paddingBottom
        )
    }

    // Mirror of animateClothesScale toward fraction 1. The lower row scales to about 1.333x from a
    // bottom pivot, the clothes animator is paused, and the new animator writes its progress
    // straight into fraction.
    fun animateEffectsScale(x: Float, animTime: Long = 100) {
        if (currentAnimator.isRunning && !currentAnimator.isPaused && fraction >= 1) {
            return
        }

        val targetScale = 1.3333334f

        val scale = rvEffects.scaleX
        val targetScale2 = rvEffects.width * 1.3333334f > UIUtil.getScreenWidth()
        if (scale != targetScale) {
            rvEffects.pivotX = if (targetScale2) {
                x
            } else {
                rvEffects.width / 2f
            }
            rvEffects.pivotY = rvEffects.height.toFloat()

            clothesAnimator.pause()

            currentAnimator = ValueAnimator.ofFloat(0f, 1f).also { animator ->
                animator.duration = animTime
                animator.addUpdateListener {
                    fractionLiveData.value = it.animatedFraction
                }
                animator.addListener(EffectScrollAnimatorListener(this, animator))
            }
            // For example, fraction 0.25 starts at 25 ms, leaving 75 ms of a 100 ms run.
            currentAnimator.currentPlayTime = MathUtils.clamp((fraction * 100L).toLong(), 0L, 100L)
            currentAnimator.start()
        }

        // Resets the clothes row's left and right padding to 19dp until applyScaleFraction next
        // applies overflow padding.
        rvClothes.setPadding(
            dp2px(19f),
            rvClothes.paddingTop,
            dp2px(19f),
            rvClothes.paddingBottom
        )
    }

    // The item count is sampled before the update, so a first fill into an empty adapter can be
    // told apart from a later page.
    fun commitEffectModels(list: List<CementModel<*>>, isDataEnd: Boolean) {
        val itemCount = effectAdapter.itemCount

        effectAdapter.updateDataList(list, isDataEnd)
        rvEffects?.setLoadMoreComplete()

        // Index of the first selected model, or -1 when none is selected; that model is scrolled
        // to the start of the row.
        val scrollToPosition = list.indexOfFirst { it is PanelItemModel<*> && it.selected }
        ((rvEffects.layoutManager) as? LinearLayoutManager)?.scrollToPositionWithOffset(
            scrollToPosition,
            0
        )

        // On a first fill that has a selection, a global-layout listener is also registered with
        // the index and the list.
        if (itemCount <= 0 && scrollToPosition >= 0) {
            rvEffects?.viewTreeObserver?.addOnGlobalLayoutListener(
                ScrollToPositionListener(this, scrollToPosition, list)
            )
        }
    }

    // Builds the 2D effect list with entries deduplicated by id and a divider before each run of a
    // new type; for example, types A, A, B give divider, A, A, divider, B. nextType starts null,
    // so the first item gets a divider unless its type is null. Items without an id get id 0.
    fun submitEffectPairs(pair: Pair<List<Effect2DInfo>, Boolean>) {
        val selectedEffect = effectsViewModel.selectedEffectLiveData.value

        val effectModels = ArrayList<CementModel<*>>()

        val itemStyle = createDefaultItemStyle()
        var nextType: Effect2DType? = null
        pair.first.distinctBy { it.id }.forEach {
            if (nextType != it.type) {
                effectModels.add(
                    DividerBinder(
                        panel = this,
                        width = dp2px(9f),
                        height = dp2px(36f),
                        dividerHeight = dp2px(9f)
                    )
                )
                nextType = it.type
            }

            effectModels.add(
                EffectPanelItem(
                    this,
                    itemStyle,
                    it.id?.hashCode()?.toLong() ?: 0,
                    it,
                    it.id == selectedEffect?.id,
                    it.action?.topIcon,
                    it.name,
                    it.icon
                )
            )
        }

        // The no-effect model goes first only when at least one effect exists. It is selected when
        // nothing is selected or the selected effect has type NONE.
        if (effectModels.isNotEmpty()) {
            effectModels.add(
                0, Effect2DPanelModel(
                    this,
                    itemStyle,
                    selectedEffect == null || selectedEffect.type == Effect2DType.NONE,
                    getString(R.string.editor_name_no_effect)
                )
            )
        }

        commitEffectModels(effectModels, pair.second)
    }

    // Role actions are deduplicated by actionId and listed with no dividers and no no-effect
    // entry.
    fun submitRoleActionPairs(pair: Pair<List<ApiRoleAction>, Boolean>) {
        val selectedEffect = roleActionViewModel.itemLiveData.value

        val effectModels = ArrayList<CementModel<*>>()

        val itemStyle = createDefaultItemStyle()
        pair.first.distinctBy { it.actionId }.forEach {
            effectModels.add(
                RoleActionPanelItem(
                    this,
                    itemStyle,
                    it.actionId.hashCode().toLong(),
                    it,
                    it.actionId == selectedEffect?.actionId,
                    it.name,
                    it.icon,
                    it.topIcon
                )
            )
        }

        commitEffectModels(effectModels, pair.second)
    }

    companion object {
        /**
         * Computed once, when the companion is initialised, from the page fitter's display metrics
         * at that moment.
         */
        val PANEL_PADDING_PX = dp2px(19f)
    }

    interface ClothesPanelListener : EditorActionMarker {
        fun onPanelDismissed()
        fun onClipTargetSelected(clipTarget: ClipTarget)
        fun onEffectSelected(effect2DInfo: Effect2DInfo?)
        fun onClipTargetIconClicked(clipTarget: ClipTarget, target: ImageView)
        /**
         * Has an empty default body, so implementers need not override it.
         */
        fun onActionSelected(action: ApiRoleAction) {

        }
    }

}
