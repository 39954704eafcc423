/*
 * Reacts to each fusion flow status by driving the fragment's editing UI. It first sets action
 * availability and the panel's making state, then splits on whether the flow is still making. Once
 * making has stopped, it dismisses the sdkManager panel, shows errors, rolls back applied
 * templates and adjust panels on failure or cancel, and marks the result ready on finish. While
 * making, it works out queue or processing wait text. Recorder pictures then get inline status
 * text. Every other case builds a snapshot for the blur job, shows the sdkManager panel and fills
 * its title, content and progress mode. The rollback, finish and recorder branches are skipped
 * once the shared view model reports a ready result.
 */
package com.zenmerex.moxie.fusion.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.PluralsRes
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.fusion.presenter.FusionStatus
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView
import com.zenmerex.moxie.fusion.widget.ImageRenderView
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor

import common.editor.fusion.core.FusionPicType
import common.editor.fusion.core.flow.FlowStage
import common.editor.fusion.core.state.LoadingDisplay
import common.editor.fusion.core.task.BlurBackgroundJob
import common.editor.fusion.core.task.DressServerJob
import common.editor.fusion.core.task.RecorderTimeoutTask
import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers

import com.zenmerex.moxie.R as MoxieR

class FusionStatusObserver(
    private val fragment: PhotoEditFragmentV2,
    private val picType: FusionPicType
) : Observer<FusionStatus> {

    override fun onChanged(t: FusionStatus) {
        // Read once per emission; a null value counts as no result yet, so the gated branches
        // below still run.
        val hasPortraitRec = fragment.sharedFusionViewModel.resultReady().value ?: false
        val noPortraitRec = !hasPortraitRec
        // Actions stay disabled exactly as long as the flow reports it is making.
        fragment.actionViewModel.setActionEnabled(!t.flowStatus.isInMaking)
        val clipType = t.clipType
        val isInMaking = t.flowStatus.isInMaking
        fragment.panelViewModel.updateMakingState(clipType, isInMaking)
        if (!t.flowStatus.isInMaking) {
            // Recorder pictures without a ready result use inline status text instead of the
            // sdkManager panel. Here the delayed status task is cancelled by its tag and the UI is
            // restored.
            if (picType == FusionPicType.TYPE_RECORDER && noPortraitRec) {
                // The tag matches the postDelayed call in the making branch, so a pending timeout
                // from that branch cannot fire after making ends.
                MomoMainThreadExecutor.cancelAllRunnables("updateRecorderLoadingStatusTv")
                fragment.setUiHidden(false)
                fragment.isSaving = false
                fragment.updateRecorderLoadingStatusTv(false)
            } else if (fragment.sdkManager.isShowing() && t.flowStatus.code > FlowStage.FLOW_PREPARE.code) {
                fragment.sdkManager.setQueueWaiting(false)
                fragment.transitionController.beginTransition()
                // The loading background is reset to the default colour before dismissing, so the
                // next show does not start with a stale image.
                fragment.sdkManager.defaultPanelType?.loadingBg?.setImageResource(R.color.editor_fusion_loading_default_bg)
                fragment.sdkManager.dismiss()
                fragment.transitionController.endTransition()
            }
            if (t.flowStatus.isFailed) {
                // The message comes from fusionFlowViewModel's current value, not from t; when it
                // is null no error is shown.
                val errorMsg = fragment.fusionFlowViewModel.fusionStatus().value?.errorMsg
                if (errorMsg != null) {
                    fragment.errorViewModel.showError(errorMsg)
                }
            }
            // 合成失败或取消时，取消已应用的模板
            if ((t.flowStatus.isFailed || t.flowStatus.isCanceled) && fragment.fusionViewModel.hasAppliedTemplate() && noPortraitRec) {
                fragment.fusionViewModel.setAppliedTemplates(null)
                fragment.refreshTemplateUi()
            }
            if ((t.flowStatus.isFailed || t.flowStatus.isCanceled) && noPortraitRec) {
                // clipType 1 collapses the makeup adjust views when viewPoolByAction is unset, and
                // 2 collapses the dress ones when currentPanelView is unset; both shrink the panel
                // to toolbarHeight. Any other value goes straight to switchEditorPanel(false).
                when (t.clipType) {
                    1 -> {
                        if (fragment.imageProcessLiveData.viewPoolByAction.value == null) {
                            fragment.view?.findViewById<FrameLayout>(MoxieR.id.vgMakeupAdjust)?.visibility = View.GONE
                            fragment.view?.findViewById<RecyclerView>(MoxieR.id.rvMakeupAdjustTab)?.visibility = View.GONE
                            fragment.setPanelHeight(fragment.toolbarHeight)
                        }
                    }
                    2 -> {
                        if (fragment.imageProcessLiveData.currentPanelView.value == null) {
                            fragment.view?.findViewById<FrameLayout>(MoxieR.id.vgDressAdjust)?.visibility = View.GONE
                            fragment.view?.findViewById<RecyclerView>(MoxieR.id.rvDressAdjustTab)?.visibility = View.GONE
                            fragment.setPanelHeight(fragment.toolbarHeight)
                        }
                    }
                }
                fragment.switchEditorPanel(false)
            }
            if (t.flowStatus.isFinished && noPortraitRec) {
                // Uses setValue, which needs the main thread; LiveData observer callbacks run
                // there.
                fragment.fusionViewModel.resultReady().value = true
                fragment.view?.findViewById<BlurBgFusionLoadingView>(MoxieR.id.fusionLoadingView)?.let {
                    (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = fragment.getFusionType()
                }
            }
            // Stops the making-only work below from running for a status that is not making.
            return
        }
        fragment.contentPresenter?.stop()
        val queueInfo = t.queueInfo
        // A queue position counts only when present and above zero; position 0 or a missing
        // queueInfo takes the non-queue branch.
        val hasPosition = queueInfo?.position?.let { it > 0 } == true
        var dialogTitle: String? = null
        var dialogContent: String? = null
        if (hasPosition) {
            fragment.sdkManager.setDisplayMode(LoadingDisplay.DisplayMode.TEXT)
            // queueInfo is non-null here because hasPosition required it. A missing waitTime
            // becomes 0 seconds, which leaves dialogContent null.
            val seconds = queueInfo!!.waitTime?.toInt() ?: 0
            fragment.sdkManager.setTotalWaitingTime(t.queueTotalWaitingTime)
            fragment.sdkManager.setWaitingTime(seconds)
            // Only a true isVip skips the title, so a null isVip still gets it.
            if (t.isVip != true) {
                dialogTitle = fragment.getString(R.string.editor_queue_title_v2)
            }
            // Format choice: VIP wins, then a flow outside the dress action process, otherwise the
            // dress-action default. For example, a null isVip inside a dress action process keeps
            // the default.
            @PluralsRes var contentFormat = R.plurals.editor_dress_action_processing_waiting_second
            if (t.isVip == true) {
                contentFormat = R.plurals.editor_premium_processing_waiting_second
            } else if (!t.flowStatus.isInDressActionProcess) {
                contentFormat = R.plurals.editor_processing_waiting_second
            }
            if (seconds > 0) {
                // seconds is both the plural quantity and the format argument. runCatching turns a
                // failed lookup into no content rather than an exception out of the observer.
                dialogContent = runCatching { fragment.resources.getQuantityString(contentFormat, seconds, seconds) }.getOrNull()
            }
        } else {
            // Without a queue position the wait comes from the status's own making times rather
            // than from queueInfo.
            val second = t.makeWaitingTime
            fragment.sdkManager.setTotalWaitingTime(t.totalWaitingTime)
            fragment.sdkManager.setWaitingTime(second)
            if (t.flowStatus.isInDressActionProcess) {
                // Text mode is used only during the server-making part of a dress action;
                // otherwise the wait display is NONE.
                val canBackgroundProcessingValid = t.flowStatus.isInDressActionServerMakingProcess
                fragment.sdkManager.setDisplayMode(
                    if (canBackgroundProcessingValid)
                        LoadingDisplay.DisplayMode.TEXT
                    else
                        LoadingDisplay.DisplayMode.NONE
                )
                @PluralsRes var contentFormat = R.plurals.editor_dress_action_processing_waiting_second
                if (t.isVip == true) contentFormat = R.plurals.editor_premium_dress_action_processing_waiting_second
                if (second > 0) {
                    dialogContent = fragment.resources.getQuantityString(contentFormat, second, second)
                }
            } else {
                // Outside a dress action process the sdkManager shows progress instead of wait
                // text.
                fragment.sdkManager.setDisplayMode(LoadingDisplay.DisplayMode.PROGRESS)
            }
        }
        if (picType == FusionPicType.TYPE_RECORDER && noPortraitRec) {
            // ORs with the fragment's current lock, so this observer can set the lock but never
            // clears it. For example, a non-VIP at position 3 locks editing, and a later status
            // with no position keeps it locked.
            val editingLocked = (t.isVip == false && hasPosition) || fragment.isEditingLocked()
            fragment.setEditingLocked(editingLocked)
            // With the panel collapsed, the UI is hidden and a RecorderTimeoutTask is posted for
            // 7000 ms under the tag that is cancelled when making stops.
            if (!fragment.isPanelExpanded) {
                fragment.setUiHidden(true)
                fragment.isSaving = false
                MomoMainThreadExecutor.postDelayed("updateRecorderLoadingStatusTv", RecorderTimeoutTask(this), 7000)
            }
            MDLog.i("jdoe", "updateRecorderLoadingStatusTvPostShow:${fragment.isSaving}")
            // In the collapsed case isSaving was just cleared, so the text is hidden. Only an
            // expanded panel with isSaving already set shows the wait content and lock.
            if (fragment.isSaving) {
                fragment.updateRecorderLoadingStatusTv(true, dialogContent, editingLocked)
            } else {
                fragment.updateRecorderLoadingStatusTv(false)
            }
            return
        }
        // The first match wins. A dress action process outranks a queue position, which outranks
        // clipType 2; everything else counts as makeup.
        val processKind = when {
            t.flowStatus.isInDressActionProcess -> LoadingDisplay.ProgressKind.DRESS_ACTION
            hasPosition -> LoadingDisplay.ProgressKind.QUEUE
            t.clipType == 2 -> LoadingDisplay.ProgressKind.DRESS
            else -> LoadingDisplay.ProgressKind.MAKEUP
        }
        // isVip must be exactly false, so a null isVip never counts as a non-VIP in the queue.
        val inQueueOrTypeUploading = (t.isVip == false && hasPosition)
        // The snapshot and blur job run only when the panel is not yet showing, not on every
        // progress update.
        if (!fragment.sdkManager.isShowing()) {
            // 展示毛玻璃背景的幕布
            var bitmap: Bitmap? = null
            val source = fragment.view?.findViewById<ImageRenderView>(MoxieR.id.renderView)?.captureBitmap()
            if (source != null) {
                val decorView = (fragment.context as Activity).window.decorView
                // The capture is scaled by renderGroup's scaleX on both axes to match its
                // on-screen size; for example, 1000x800 at scaleX 0.5 becomes 500x400.
                val scale = fragment.view?.findViewById<FrameLayout>(MoxieR.id.renderGroup)?.scaleX ?: 1.0f
                val scaledWidth = (source.width * scale).toInt()
                val scaledHeight = (source.height * scale).toInt()
                if (scaledWidth > 0 && scaledHeight > 0) {
                    val scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, false)
                    // createScaledBitmap can return the source itself when the size is unchanged,
                    // so the source is recycled only when a new bitmap was made.
                    if (source != scaled) {
                        source.recycle()
                    }
                    val width = decorView.width
                    val height = decorView.height
                    if (width > 0 && height > 0) {
                        // Builds a window-sized composite: the scaled render is drawn at
                        // renderGroup's screen position, then the decor view's drawing cache is
                        // drawn over it at the origin.
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        bitmap.setHasAlpha(true)
                        val canvas = Canvas(bitmap)
                        val location = IntArray(2)
                        fragment.view?.findViewById<FrameLayout>(MoxieR.id.renderGroup)!!.getLocationOnScreen(location)
                        val matrix = Matrix()
                        matrix.postTranslate(location[0].toFloat(), location[1].toFloat())
                        canvas.drawBitmap(scaled, matrix, null)
                        scaled.recycle()
                        decorView.isDrawingCacheEnabled = true
                        // A zero background colour keeps the cache transparent where nothing is
                        // drawn, so the render painted first stays visible there.
                        decorView.drawingCacheBackgroundColor = 0
                        decorView.buildDrawingCache()
                        val drawingCache = decorView.drawingCache
                        if (drawingCache != null) {
                            val snapshot = Bitmap.createBitmap(drawingCache)
                            snapshot.setHasAlpha(true)
                            decorView.isDrawingCacheEnabled = false
                            matrix.reset()
                            canvas.drawBitmap(snapshot, matrix, null)
                            snapshot.recycle()
                        } else {
                            // Without a drawing cache the composite is dropped and the blur job
                            // receives null.
                            bitmap = null
                        }
                    } else {
                        scaled.recycle()
                    }
                } else {
                    source.recycle()
                }
            }
            // The blur job runs on the IO dispatcher with the composite, which may be null.
            fragment.lifecycleScope.launch(
                Dispatchers.IO,
                block = BlurBackgroundJob(this@FusionStatusObserver, bitmap, null)
            )
            // Showing is wrapped in a transition, as the dismissal above is.
            fragment.transitionController.beginTransition()
            val editorSession = fragment.sdkManager
            editorSession.defaultPanelType?.isVisible = true
            editorSession.show()
            fragment.transitionController.endTransition()
        }
        fragment.sdkManager.setProgressKind(processKind)
        val isWaitingTimeValid = inQueueOrTypeUploading
        fragment.sdkManager.defaultPanelType?.title?.apply {
            text = dialogTitle
            isVisible = !dialogTitle.isNullOrEmpty()
        }
        fragment.sdkManager.defaultPanelType?.content?.text = dialogContent
        // DressServerJob runs on lifecycleScope's main dispatcher only during server making
        // outside a non-VIP queue; in every other case progress animation is turned off.
        if (t.flowStatus.isInDressActionServerMakingProcess && !isWaitingTimeValid) {
            fragment.lifecycleScope.launch(
                block = DressServerJob(this@FusionStatusObserver, inQueueOrTypeUploading, null)
            )
        } else {
            fragment.sdkManager.setProgressAnimating(false)
        }
        // Queue waiting is set after the title and content, for the same non-VIP-with-position
        // condition.
        fragment.sdkManager.setQueueWaiting(isWaitingTimeValid)
    }
}
