/*
 * Handles clicks on editor action tabs so that only the tapped tab ends up selected. It clears the
 * selection flag on every selected model in the fragment's tabModels and marks the clicked model
 * selected. It then redraws each changed row with a partial payload and shows only the panel view
 * whose index matches the clicked position.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import app.core.base.editor.tab.EditorActionTabModel
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.fusion.model.EditorActionTabHolder

class EditorTabClickHook(
    private val adapter: SimpleCementAdapter,
    c: Class<EditorActionTabHolder>,
    private val fragment: PhotoEditFragmentV2
) : OnClickEventHook<EditorActionTabHolder>(c) {

    override fun onBind(viewHolder: EditorActionTabHolder) = viewHolder.itemView

    override fun onClick(
        view: View,
        viewHolder: EditorActionTabHolder,
        position: Int,
        rawModel: CementModel<*>
    ) {
        if (rawModel is EditorActionTabModel) {
            if (!rawModel.isSelected) { // 只有没选中的状态才能进行选中操作
                // 取消原来的选中项，并记录需要刷新的位置
                val originSelectPosition = ArrayList<Int>()
                fragment.tabModels.forEachIndexed { index, tabModel ->
                    if (tabModel.isSelected) {
                        tabModel.isSelected = false
                        originSelectPosition.add(index)
                    }
                }
                rawModel.isSelected = true // 修改选中为当前位置
                // The clicked row is redrawn as well, so moving the selection from tab 0 to tab 2
                // notifies rows 0 and 2.
                originSelectPosition.add(position)
                originSelectPosition.forEach {
                    adapter.notifyItemChanged(it, "select_status_changed")
                }
                // Panels are matched to tabs by index, so panelViews must follow the same order as
                // tabModels.
                fragment.panelViews?.forEachIndexed { index, panel ->
                    panel.visibility = if (index == position) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
