/*
 * Builds the two hair editor tabs, style and color. Each tab has a localized title, a panel
 * created through a provider lambda, and a flag that marks the tab matching the view model's
 * current action.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.tellavo.framework.base.BaseFragment
import com.zenmerex.moxie.fusion.view.HairColorPanel
import com.zenmerex.moxie.fusion.view.HairPanel
import com.zenmerex.moxie.fusion.view.HairStylePanel
import com.zenmerex.pep.R

class HairTabsProvider(private val panel: HairPanel) : Function0<List<FuncCategoryModel>> {
    override fun invoke(): List<FuncCategoryModel> {
        // The style flag double-negates an identity check, so it is true only when the current
        // action is the same instance; the color flag compares with equals.
        return listOf<FuncCategoryModel>(
            FuncCategoryModel(
                EditorAction.ACTION_HAIR_STYLE,
                panel.getString(R.string.editor_name_action_hair_style),
                BaseFragment.FragmentProvider({ HairStylePanel() }),
                !(panel.getViewModel().getCurrentAction().value !== EditorAction.ACTION_HAIR_STYLE)
            ),
            FuncCategoryModel(
                EditorAction.ACTION_HAIR_COLOR,
                panel.getString(R.string.editor_menu_hair_color),
                BaseFragment.FragmentProvider({ HairColorPanel() }),
                (panel.getViewModel().getCurrentAction().value) == (EditorAction.ACTION_HAIR_COLOR)
            )
        )
    }
}
