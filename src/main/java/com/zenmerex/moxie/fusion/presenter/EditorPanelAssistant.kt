/*
 * Fragment that stacks editor panels. Showing a panel slides the current one out and pushes it on
 * a back stack; hiding the current panel pops and slides back the one beneath it, or leaves no
 * panel. Each panel's tag holds a PanelInfo with its action and exclusive flag. Moves are reported
 * to the activity-scoped EditorPanelActionViewModel: pending and home are set at once, and current
 * only when the animation ends.
 */
package com.zenmerex.moxie.fusion.presenter

import android.view.View
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.fusion.task.EditorAction
import app.fusion.task.PanelInfo
import com.tellavo.framework.R
import com.tellavo.framework.util.UIUtil
import com.growingio.android.sdk.instrumentation.Instrumented
import java.util.ArrayDeque

@Instrumented
class EditorPanelAssistant : Fragment() {

    private var currentPanel: View? = null

    /**
     * Panels covered by a newer one, most recent on top; hidePanel pops from here.
     */
    private val panelStack = ArrayDeque<View>()

    private val panelInfos = hashMapOf<View, PanelInfo>()

    /**
     * The last panel shown for each action; showing another panel with the same action replaces
     * the entry.
     */
    private val panelsByAction = hashMapOf<EditorAction, View>()

    private val viewModel by activityViewModels<EditorPanelActionViewModel>()

    fun getCurrentPanel() = currentPanel

    /**
     * @param panel 面板宿主视图
     * @param action 面板触发动作
     * @param duration 面板移动动画时长
     * @param onEnd 面板移动结束回调函数
     * @param exclusive 被覆盖时是否不加入回退栈
     *
     */
    fun showPanel(
        panel: View,
        action: EditorAction,
        duration: Long = -1,
        onEnd: (() -> Unit)? = null,
        exclusive: Boolean = false,
    ) {
        // Showing the current panel again does nothing, so its tag and the view model stay as they
        // are.
        if (this.currentPanel == panel) {
            return
        }
        this.panelsByAction[action] = panel

        // 设置面板信息
        panel.tag = PanelInfo(action, exclusive)

        // 取得当前面板的信息
        val previousInfo = currentPanel?.tag as? PanelInfo
        val previousAction = previousInfo?.action ?: EditorAction.ACTION_HOME

        // 隐藏当前面板动画
        currentPanel?.let { target ->
            // 确定是否需要回退
            if (previousInfo == null || !previousInfo.exclusive) {
                panelStack.push(target)
            }
            UIUtil.slideOut(target, R.anim.slide_dec_out, null, duration)
        }

        // 记录当前面板
        currentPanel = panel
        // 更新首页点击动作
        viewModel.updatePendingAndHome(action)
        // 面板已可见时无需动画
        if (panel.visibility == View.VISIBLE) {
            return
        }

        // 显示动画监听器
        val listener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                viewModel.updateCurrentAction(action)
                onEnd?.invoke()
            }
        }
        // 显示当前面板
        UIUtil.slideIn(panel, R.anim.slide_dec_in, listener, duration)
    }

    /** Shows again the panel last shown for this action; nothing when none was shown for it. */
    fun showPanel(action: EditorAction) {
        val panel = panelsByAction[action] ?: return
        showPanel(panel, action)
    }

    fun hidePanel(action: EditorAction, duration: Long = -1, onEnd: (() -> Unit)? = null) {
        val victim = panelsByAction[action] ?: return
        hidePanel(victim, duration, onEnd)
    }

    private fun hidePanel(panel: View, duration: Long, onEnd: (() -> Unit)?) {
        // Only the panel on top can be hidden; an action whose panel is covered or already hidden
        // does nothing.
        if (this.currentPanel != panel) return

        // 取得当前面板的动作
        val currentInfo = currentPanel?.let { it.tag as PanelInfo }
        val currentAction = currentInfo?.action ?: EditorAction.ACTION_HOME

        // 从回退栈取出上一面板
        currentPanel = if (panelStack.isNotEmpty()) {
            panelStack.pop()
        } else null

        // 取得回退到的面板
        val previous = currentPanel
        val previousInfo = previous?.let { it.tag as PanelInfo }
        val previousAction = previousInfo?.action ?: EditorAction.ACTION_HOME

        // 显示回退面板
        previous?.apply {
            clearAnimation()
            UIUtil.slideIn(this, R.anim.slide_dec_in, null, duration)
        }

        // 隐藏当前面板
        panel.clearAnimation()

        // 通知回退到的面板动作
        viewModel.updatePendingAndHome(previousAction)

        val listener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                viewModel.updateCurrentAction(previousAction)
                onEnd?.invoke()
            }
        }
        UIUtil.slideOut(panel, R.anim.slide_dec_out, listener, duration)
    }
}
