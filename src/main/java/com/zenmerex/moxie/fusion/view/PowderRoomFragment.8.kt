package com.zenmerex.moxie.fusion.view

import android.graphics.PointF
import android.os.Handler
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.fusion.task.EditorAction
import app.fusion.ui.LiquefactionOperationApplier
import app.fusion.ui.LiquefactionPreviewEnabler
import app.fusion.ui.LiquefactionResetAction
import app.fusion.ui.LiquefactionResetLambda
import app.fusion.ui.PowderRoomExitRoutine
import app.fusion.ui.PowderRoomLoadCoroutine
import app.fusion.ui.ThumbnailWidthProvider
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.util.PageFitter
import com.tellavo.framework.view.RotationGestureDetector
import com.tellavo.zao.recorder.config.FilterInfo
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.BlurModeItem
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.moxie.fusion.widget.RenderTextureView
import com.mm.mediasdk.IImageProcess
import com.mm.mediasdk.bean.LiquefactionData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs

class PowderRoomFragment : Editor(), RenderTextureView.OperationCallback,
        IImageProcess.FaceInfoChangedListener,
        EditorShareListFragment.ShareCallback,
        MakeupFragment.FragmentPanelListener,
        MakeupClipPanel.ClipPanelCallback,
        MakeupFormulaPanel.FormulaPanelListener,
        LipstickPanel.LipstickListener, EyeColorPanel.SelectionListener,
        HairColorPanel.HairColorPanelListener, HairStylePanel.HairStylePanelListener,
        BeautyFacePanel.ItemHost,
        TemplatePanel.TemplateSelectListener, FiltersPanel.FilterListener,
        BlurModePanel.ItemListener, EyebrowPanel.EyebrowListener,
        EyelidPanel.EyelidListener, EditorTipDialogFragment.DialogProvider {

    var animator: ViewPropertyAnimator? = null
    val maxDimension by lazy(ThumbnailWidthProvider)
    var handler: Handler? = null

    /**
     * Read and written from the touch path; the annotation makes a change from another thread
     * visible here without locking.
     */
    @Volatile
    var isProcessing = false

    var touchPoint: PointF? = null
    var faceDetected = false
    var clipShown = false

    val disposable: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    val cameraLauncher: ActivityResultLauncher<Void> = requestCameraPermission {}
    val toolbarHeight = getDp(44f)
    val bottomPanelHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107f, PageFitter.displayMetrics).toInt()
    var isPreviewing = false

    val filtersViewModel = lazyFast { getViewModel<FiltersViewModel>() }

    var previewJob: Job? = null
    var pendingJob2: Job? = null

    var autoApplyMakeup = false

    companion object {}

    /**
     * Selects how handleEditorTouch treats a gesture. Only LIQUEFACTION and TEMPLATE act on it;
     * the other modes just consume it.
     */
    enum class EditMode {
        TEMPLATE, LIQUEFACTION, NORMAL, FORBIDDEN
    }

    fun handleEditorTouch(
            gestureDetectorCompat: GestureDetectorCompat,
            scaleDetectorCompat: ScaleGestureDetector,
            rotateDetector: RotationGestureDetector,
            view: View,
            event: MotionEvent
    ): Boolean {
        val action = event.actionMasked
        // Every new gesture cancels the clip job and clears both flags. It also records the start
        // point before any mode handling, so the later slop check and the liquefaction stroke both
        // measure from this point.
        if (action == MotionEvent.ACTION_DOWN) {
            clipJob?.cancel()
            isUpdating = false
            isSaving = false
            touchPoint = PointF(event.x, event.y)
            // This is launched on every ACTION_DOWN and assigned to pendingJob, replacing whatever
            // was held there; the previous job is not cancelled here.
            pendingJob = lifecycleScope.launch(block = PowderRoomExitRoutine(this, null))
        }
        val isActionFinished: Boolean =
                action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
        // Up and cancel both end the gesture, so the clip job is stopped even when the processing
        // branch below does not run.
        if (isActionFinished) {
            clipJob?.cancel()
        }
        // Lifting the finger ends the running liquefaction preview
        if (isProcessing && isActionFinished) {
            tipJob?.cancel()
            pendingJob2 = lifecycleScope.launch(block = PowderRoomLoadCoroutine(this, null))
            isProcessing = false
            // The non-null assertion throws if the fragment has no view or the layout lacks
            // renderView. This holds for every renderView lookup in this method.
            this.view?.findViewById<RenderTextureView>(R.id.renderView)!!.runOnProcessor(LiquefactionResetLambda)
            this.view?.findViewById<CardView>(R.id.cvLiquefactionPreview)?.isVisible = false
            return true
        }
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // Without a detected face, movement beyond the system touch slop on either axis sets
        // isSaving. If touchPoint is null, the current position is used, so the difference is 0
        // and the flag stays unchanged.
        if (!isFaceDetected) {
            if (abs(event.x - (touchPoint?.x ?: event.x)) > touchSlop) {
                isSaving = true
            } else if (abs(event.y - (touchPoint?.y ?: event.y)) > touchSlop) {
                isSaving = true
            }
        }
        // While the clip panel is shown or processing is running, the event is consumed without
        // reaching any mode handler.
        if (isClipShown || isProcessing) return true

        when (modeState.value) {
            EditMode.LIQUEFACTION -> {
                // Brush size in pixels: the adjust value (0.33 when unset) scaled by 100 dp
                val brushSize =
                        (requireBeautyFaceVm()[EditorAction.ADJUST_LIQUEFACTION].value
                                ?: 0.33f).times(100) * PageFitter.displayMetrics.density

                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        isPreviewing = false
                        touchPoint = PointF(event.x, event.y)
                        // A liquefaction stroke starts here. The start point is reset so that each
                        // drag is measured independently.
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val editProcessor = this.view?.findViewById<RenderTextureView>(R.id.renderView)!!.processor
                        touchPoint?.let { startPoint ->
                            if (editProcessor != null) {
                                val startX = startPoint.x
                                val startY = startPoint.y
                                val endX = event.x
                                val endY = event.y

                                // The stroke always runs from the ACTION_DOWN point to the current
                                // point, not from the previous move event. Each move therefore
                                // describes the whole drag so far, with the final flag false.
                                val comboImage = LiquefactionData(
                                        editProcessor.cropMatrix,
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        brushSize,
                                        0.05f,
                                        false
                                )
                                this.view?.findViewById<RenderTextureView>(R.id.renderView)!!.runOnProcessor(
                                        LiquefactionOperationApplier(
                                                comboImage,
                                                startX,
                                                startY,
                                                endX,
                                                endY,
                                                brushSize
                                        )
                                )
                                // The preview is only switched on for a positive brush size and
                                // while no pipeline is running. A zero adjust value gives a 0 px
                                // brush, which applies the stroke but shows no preview.
                                if (brushSize > 0f && !isPipelineRunning) {
                                    isPreviewing = true
                                    this.view?.findViewById<RenderTextureView>(R.id.renderView)!!
                                            .runOnProcessor(LiquefactionPreviewEnabler)
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        isPreviewing = false
                        val editProcessor = this.view?.findViewById<RenderTextureView>(R.id.renderView)!!.processor
                        touchPoint?.let { startPoint ->
                            if (editProcessor != null) {
                                val startX = startPoint.x
                                val startY = startPoint.y
                                val endX = event.x
                                val endY = event.y
                                // The same stroke as ACTION_MOVE, from the down point to the lift
                                // point, but with the final flag true. This is the record handed
                                // to the view model as the committed liquefaction task.
                                val comboImage = LiquefactionData(
                                        editProcessor.cropMatrix,
                                        startX,
                                        startY,
                                        endX,
                                        endY,
                                        brushSize,
                                        0.05f,
                                        true
                                )
                                // The live processor state is reset before the task is created or
                                // updated, so the stroke already drawn during ACTION_MOVE is not
                                // applied twice on top of the committed task.
                                this.view?.findViewById<RenderTextureView>(R.id.renderView)!!
                                        .runOnProcessor(LiquefactionResetAction)
                                requireBeautyFaceVm().createOrUpdateLiquefactionTask(
                                        comboImage
                                )
                                this.view?.findViewById<CardView>(R.id.cvLiquefactionPreview)?.isVisible = false
                            }
                        }
                        // Up and cancel are consumed even when there is no start point or
                        // processor; in that case nothing is committed.
                        return true
                    }
                }
            }

            // FORBIDDEN and NORMAL ignore the gesture but still consume it, because the method
            // falls through to return true.
            EditMode.FORBIDDEN -> {
            }

            EditMode.NORMAL -> {
            }

            EditMode.TEMPLATE -> {
                // Only template mode forwards events to the gesture detectors. All three receive
                // every event, so a fling, a pinch and a rotation can be recognised within the
                // same gesture.
                gestureDetectorCompat.onTouchEvent(event)
                scaleDetectorCompat.onTouchEvent(event)
                rotateDetector.onTouchEvent(event)
            }
        }
        // Every path returns true, so this view consumes all touch events whatever the mode.
        return true
    }

    /**
     * Decides which adjustment row is visible for the current page and action. At most one of the
     * four rows is shown; every branch except the hair and home actions sets all four.
     */
    fun refreshSeekDisplayStatus(pageType: PageType, editorAction: EditorAction) {
        when (pageType) {
            PageType.EDITOR -> {
                MDLog.d("editor", "refreshEditorSeekDisplayStatus: ${editorAction.desc}", null)
                when (editorAction) {
                    EditorAction.ADJUST_REMOVE_EYE_BAG,
                    EditorAction.ADJUST_REMOVE_NASOLABIAL_FOLDS,
                    EditorAction.ADJUST_THIN_FACE,
                    EditorAction.ADJUST_BIG_EYE,
                    EditorAction.ADJUST_NOSE_WIDTH,
                    EditorAction.ADJUST_FACE_ILLUMINATION,
                    EditorAction.ADJUST_LIQUEFACTION,
                    EditorAction.ADJUST_BRIGHTNESS,
                    EditorAction.ADJUST_HIGH_LIGHT,
                    EditorAction.ADJUST_SHADOW,
                    EditorAction.ADJUST_FILM_GRAIN -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = true
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }
                    // No visibility is set for these actions, so the rows keep whatever state the
                    // previous action left them in.
                    EditorAction.ACTION_HAIR,
                    EditorAction.ACTION_HAIR_COLOR,
                    EditorAction.ACTION_HAIR_STYLE,
                    EditorAction.ACTION_HOME -> {
                    }

                    // The makeup adjust row is shown only once the makeup task has a target;
                    // otherwise all four rows are hidden.
                    EditorAction.ACTION_MAKEUP_TARGET,
                    EditorAction.ACTION_FORMULA -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                        val hasTarget = powderRoomVM.makeupTask.value?.makeupTgtGuid != null
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = hasTarget
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }

                    EditorAction.ACTION_LIPSTICK -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                        val hasTarget = powderRoomVM.makeupTask.value?.makeupTgtGuid != null
                        val hasSelectLipstick =
                                !requireLipstickVm().pendingLipstick.value.isNone()
                        // The lipstick row needs both a makeup target and a selected lipstick that
                        // is not the none item.
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible =
                                hasTarget && hasSelectLipstick
                    }
                    EditorAction.ACTION_EYE_COLOR -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        val hasTarget = powderRoomVM.makeupTask.value?.makeupTgtGuid != null
                        val hasChangeEyeColor =
                                !requireEyeColorVm().pendingEyeColor.value.isNone()
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible =
                                hasTarget && hasChangeEyeColor
                    }

                    EditorAction.ACTION_FILTERS -> {
                        val value = requireFiltersVm().pendingFilter.value
                        // The strength seek bar is hidden when no filter has been chosen and when
                        // the none filter is chosen. The comparison is by reference against
                        // FILTER_NONE.
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible =
                                value != null && value !== FilterInfo.FILTER_NONE
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }
                    EditorAction.ACTION_BG_BLUR -> {
                        val value = requireBlurModeVm().pendingBlurMode.value
                        // The blur seek bar is hidden when the mode is null or BLUR_MODE_NONE.
                        // Unlike the filter check, this comparison uses equals.
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible =
                                value != null && value != BlurModeItem.BLUR_MODE_NONE
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }
                    else -> {
                        view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                        view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                        view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
                    }
                }
            }
            else -> {
                view?.findViewById<FrameLayout>(R.id.vgFuncSeek)?.isVisible = false
                view?.findViewById<LinearLayout>(R.id.vgMakeupAdjust)?.isVisible = false
                view?.findViewById<FrameLayout>(R.id.vgLipstickAdjust)?.isVisible = false
                view?.findViewById<FrameLayout>(R.id.vgEyeColorAdjust)?.isVisible = false
            }
        }
    }

}
