/*
 * Adjust panel that offers three fixed tool entries: template, filters and background blur. Each
 * entry is an AutoBeautyItem keyed by an ActionType code. createModel turns these into
 * AutoBeautyModel rows, taking the selectable flag from isSelectable. newInstance builds the panel
 * with its tab tag stored in the arguments.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import com.talvetra.framework.cement.CementModel
import com.zenmerex.pep.R
import app.editor.panel.adjust.item.AdjustItem
import app.editor.panel.adjust.item.AutoBeautyItem
import app.editor.panel.adjust.item.AutoBeautyModel
import app.editor.panel.adjust.action.ActionType

class OtherToolsPanel: CommonAdjustPanel() {
	/**
	 * The list order sets the order in which the tools appear.
	 */
	override fun getItems(): List<AdjustItem> {
		return listOf(
			AutoBeautyItem(
				ActionType.ACTION_JIGSAW.code,
				R.drawable.ic_editor_action_jigsaw,
				getString(R.string.editor_template),
				R.color.selector_action_item
			),
			AutoBeautyItem(
				ActionType.ACTION_FILTERS.code,
				R.drawable.ic_editor_action_filter,
				getString(R.string.editor_filters_module),
				R.color.selector_action_item
			),
			AutoBeautyItem(
				ActionType.ACTION_BG_BLUR.code,
				R.drawable.ic_editor_action_blur_unselected,
				getString(R.string.editor_background_module),
				R.color.selector_action_item
			)
		)
	}

	override fun createModel(item: AdjustItem): CementModel<*> {
		return if (item is AutoBeautyItem) {
			AutoBeautyModel(item, isSelectable(item.id))
		} else {
			// Any other AdjustItem type falls back to the base panel's model.
			super.createModel(item)
		}
	}

	companion object {
		fun newInstance(tag: String): OtherToolsPanel {
			val fragment =
				OtherToolsPanel()
			val args = Bundle()
			args.putString("arg_tab", tag)
			fragment.arguments = args
			return fragment
		}
	}
}
