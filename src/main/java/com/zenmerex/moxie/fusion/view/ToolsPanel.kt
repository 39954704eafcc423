/*
 * Supplies its panel-group base fragment with an activity-scoped ToolsPanelViewModel, the tab
 * categories and its layout.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.activityViewModels
import app.fusion.ui.EditorActionMarker
import app.fusion.ui.FuncCategoryModel
import app.fusion.ui.ToolsPanelTabsProvider
import com.zenmerex.moxie.fusion.presenter.ToolsPanelViewModel
import com.zenmerex.pep.R

class ToolsPanel : EditorPanelGroupFragment<EditorActionMarker>(
    EditorActionMarker::class.java
) {
    private val toolsPanelViewModelLazy =
        activityViewModels<ToolsPanelViewModel>()

    /**
     * ToolsPanelTabsProvider(this) is the lazy initializer, so the categories are built on the
     * first getCategories call and reused afterwards.
     */
    private val toolItemsLazy = lazy(ToolsPanelTabsProvider(this))

    override fun getViewModel(): ToolsPanelViewModel = toolsPanelViewModelLazy.value

    override fun getCategories(): List<FuncCategoryModel> = toolItemsLazy.value

    override fun getLayout() = R.layout.fragment_tools_panel
}
