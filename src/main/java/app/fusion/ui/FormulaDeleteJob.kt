/*
 * Removes the given formula through the panel's view model. Only when the removal succeeds does it
 * record a deletion event and, if this was the selected formula, clear the selection through the
 * transaction.
 */
package app.fusion.ui

import app.fusion.clip.Statistics
import app.formula.FormulaConverter
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.view.MakeupFormulaPanel
import kotlinx.coroutines.CoroutineScope

class FormulaDeleteJob(val fragment: MakeupFormulaPanel, val formula: MakeupFormula.Entity) : suspend (CoroutineScope) -> Unit {
                override suspend fun invoke(scope: CoroutineScope) {
                // The selection is read before removeFormula runs, so the check uses the selected
                // formula as it was before the deletion.
                val isCurrentFormula = fragment.formulaViewModel.selectedFormula.value?.makeupFormulaId == formula.makeupFormulaId
                val result = fragment.formulaViewModel.removeFormula(formula)
                if (result) {
                    Statistics.trackEvent("mkup_del_formula", FormulaConverter.toTrackParams(formula))
                }
                if (result) {
                    if (isCurrentFormula) {
                        fragment.transaction?.onMakeupFormulaSelected(null)
                    }
                }
            }
}
