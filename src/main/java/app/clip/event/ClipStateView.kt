package app.clip.event

import com.tellavo.framework.mvp.IView

/**
 * 根据片段状态改变UI的view
 */
interface ClipStateView : IView {

    /**
     * @param isLocal 是否是本地片段
     * @param text 文案
     * @param iconRes 图标资源
     * @param isCollect 是否收藏
     */
    fun showClipState(isLocal: Boolean, text: String, iconRes: Int, isCollect: Boolean)
}
