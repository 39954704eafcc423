/*
 * Builds the tools panel's two tab categories, filters and background blur. Each tab has its
 * action, a localized title, a provider that creates a new panel fragment, and whether it matches
 * the view model's current action.
 */
package app.fusion.ui

import app.fusion.task.EditorAction

import com.tellavo.framework.base.BaseFragment
import com.zenmerex.moxie.fusion.view.BlurModePanel
import com.zenmerex.moxie.fusion.view.FiltersPanel
import com.zenmerex.moxie.fusion.view.ToolsPanel
import com.zenmerex.pep.R

class ToolsPanelTabsProvider(
    val panel: ToolsPanel,
) : () -> List<FuncCategoryModel> {
    override fun invoke(): List<FuncCategoryModel> {
        // The current action is read on each call. A null action marks neither tab as selected,
        // and at most one tab can be selected.
        return listOf(
            FuncCategoryModel(
                EditorAction.ACTION_FILTERS,
                panel.getString(R.string.editor_filters_module),
                BaseFragment.FragmentProvider { FiltersPanel() },
                panel.getViewModel().getCurrentAction().value == EditorAction.ACTION_FILTERS),

            FuncCategoryModel(
                EditorAction.ACTION_BG_BLUR,
                panel.getString(R.string.editor_background_module),
                BaseFragment.FragmentProvider { BlurModePanel() },
                panel.getViewModel().getCurrentAction().value == EditorAction.ACTION_BG_BLUR),
        )
    }
}
