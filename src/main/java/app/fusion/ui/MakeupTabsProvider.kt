/*
 * Builds the makeup editor's tab categories for a MakeupFragment: one FuncCategoryModel per
 * action, pairing an EditorAction with its localized title, a panel constructor reference and a
 * selected flag. Each flag compares the value of the fragment view model's getCurrentAction()
 * against that tab's own action.
 */
package app.fusion.ui

import app.fusion.task.EditorAction
import com.zenmerex.moxie.fusion.view.EyeColorPanel
import com.zenmerex.moxie.fusion.view.EyebrowPanel
import com.zenmerex.moxie.fusion.view.EyelidPanel
import com.zenmerex.moxie.fusion.view.LipstickPanel
import com.zenmerex.moxie.fusion.view.MakeupClipPanel
import com.zenmerex.moxie.fusion.view.MakeupFormulaPanel
import com.zenmerex.moxie.fusion.view.MakeupFragment
import com.zenmerex.pep.R

/**
 * 妆容  tab  provider
 * @param    fragment： MakeupFragment
 *
 */
class MakeupTabsProvider(private val fragment: MakeupFragment): () -> List<FuncCategoryModel> {

    /**
     * A new list is built on every call, so the selected flags reflect the current action at
     * invoke time.
     */
    override fun invoke(): List<FuncCategoryModel> {
        // Insertion order sets tab order: formula, makeup target, lipstick, eye color, eyelid,
        // eyebrow.
        val providerList = arrayListOf<FuncCategoryModel>()

        // 公式
        fragment.run {
            // Panels are passed as constructor references, so the consumer creates panel instances
            // later, not here.
            providerList.add(FuncCategoryModel(EditorAction.ACTION_FORMULA,
                fragment.getString(R.string.editor_name_action_formula),
                ::MakeupFormulaPanel, fragment.getViewModel().getCurrentAction().value == EditorAction.ACTION_FORMULA))
        }

        //模板
        fragment.run {
            providerList.add(FuncCategoryModel(EditorAction.ACTION_MAKEUP_TARGET,
                fragment.getString(R.string.editor_name_action_makeup_target),
                ::MakeupClipPanel, fragment.getViewModel().getCurrentAction().value == EditorAction.ACTION_MAKEUP_TARGET))
        }
        //口红
        fragment.run {
            providerList.add(FuncCategoryModel(EditorAction.ACTION_LIPSTICK,
                fragment.getString(R.string.editor_name_action_lipstick),
                ::LipstickPanel, fragment.getViewModel().getCurrentAction().value ==  EditorAction.ACTION_LIPSTICK))
        }
        // 瞳色
        fragment.run {
            providerList.add(FuncCategoryModel(EditorAction.ACTION_EYE_COLOR,fragment.getString(R.string.editor_name_action_eye_color),::EyeColorPanel,fragment.getViewModel().getCurrentAction().value == EditorAction.ACTION_EYE_COLOR))
        }

        // 眼睑
        fragment.run {
            providerList.add(FuncCategoryModel(EditorAction.ACTION_EYELID,fragment.getString(R.string.editor_name_action_eyelid),::EyelidPanel,fragment.getViewModel().getCurrentAction().value == EditorAction.ACTION_EYELID))
        }

        // 眉毛
        fragment.run {
            // Eyebrow is keyed by ADJUST_EYEBROW, not an ACTION_ constant like the other tabs.
            providerList.add(FuncCategoryModel(EditorAction.ADJUST_EYEBROW,fragment.getString(R.string.editor_name_adjust_eyebrow),::EyebrowPanel,fragment.getViewModel().getCurrentAction().value == EditorAction.ADJUST_EYEBROW))
        }
        // Returns the ArrayList typed as List; it always holds six entries.
        return providerList
    }
}
