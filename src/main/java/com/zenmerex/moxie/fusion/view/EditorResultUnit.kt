/*
 * Controls the editor's display content for the result screen. On resume it commits the share list
 * child fragment into its container. animateDisplayContent scales and shifts the content view into
 * a preview frame with rounded clipping, and hideDisplayContent returns the editor to the home
 * panel and removes that clipping. PanelCallback receives onStart and onReset around each
 * transition. The running animator is kept so that onDestroy can cancel it.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import android.view.ViewPropertyAnimator
import androidx.lifecycle.Lifecycle
import app.fusion.ui.EditorResultAnimListener
import app.fusion.ui.PanelCallback
import app.fusion.ui.RoundedOutlineProvider
import app.fusion.ui.ViewFinder
import app.fusion.task.EditorAction
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.tellavo.framework.util.UIUtil

class EditorResultUnit(val editor: Editor, viewProvider: ViewFinder) : SubFragmentUnit(editor, viewProvider) {

    var animator: ViewPropertyAnimator? = null

    /**
     * Margin on each side of the preview frame, converted from 16 dp to pixels.
     */
    private var horizontalMargin = UIUtil.dip2px(16f)

    /**
     * Passed to EditorShareListFragment.newInstance inside the factory that onResume hands to
     * commitChildFragment.
     */
    private var shareListShown = true

    val isStarted: Boolean
        get() = viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    override fun onDestroy() {
        animator?.cancel()
    }

    override fun onResume() {
        findView<View>("share_list_container")?.let {
            editor.commitChildFragment(it.id, "share_list_container", true) {
                EditorShareListFragment.newInstance(shareListShown)
            }
        }
    }

    fun setShareListShown(shareListShown: Boolean) {
        this.shareListShown = shareListShown
    }

    fun animateDisplayContent(
        viewWidth: Int,
        viewHeight: Int,
        duration: Long,
        panelCallback: PanelCallback?
    ) {
        (editor.childFragmentManager.findFragmentByTag("share_list_container") as? EditorShareListFragment)?.initView()
        val content = findView<View>("editor_display_content") ?: return
        // Preview width is the screen width minus both margins; for example, a 1080 px screen with
        // 48 px margins (16 dp at 3x density) gives 984 px.
        val previewSize = UIUtil.getScreenWidth() - horizontalMargin * 2
        val calculator = editor.layoutCalculator
        val scale = calculator.computeScale(viewWidth, viewHeight, editor.getPreviewSize(), previewSize)

        val offsetY = calculator.computeCenterOffset(viewWidth, viewHeight)

        content.clearAnimation()
        val listener = EditorResultAnimListener(this, panelCallback, content)
        if (scale == content.scaleX && scale == content.scaleY && offsetY == content.translationY) {
            // Already in place: report start and end right away
            panelCallback?.onStart()
            panelCallback?.onReset()
        } else {
            animator = content.animate().translationY(offsetY).scaleX(scale).scaleY(scale)
                .setDuration(duration)
                .setListener(listener)
            animator?.start()
        }

        // Clipping is applied in both branches, so the content is rounded to the preview size even
        // when no animation ran.
        content.clipToOutline = true
        content.outlineProvider = RoundedOutlineProvider(content, editor.getPreviewSize())
    }

    fun hideDisplayContent(duration: Long, panelCallback: PanelCallback?) {
        panelCallback?.onStart()
        // Falls back to ACTION_HOME when the view model holds no home action yet.
        editor.showPanel(editor.panelActionVM.getHomeAction().value ?: EditorAction.ACTION_HOME, duration)

        findView<View>("editor_display_content")?.let {
            it.clipToOutline = false
        }

        // onReset is sent after waiting the same duration passed to showPanel rather than by
        // listening to an animator. It runs in lifecycleScope, so it is skipped if that scope is
        // cancelled first.
        lifecycleScope.launch {
            delay(duration)
            panelCallback?.onReset()
        }
    }

}
