/*
 * Callback that launches FormulaDeleteJob for the item in the panel's lifecycleScope, so the job
 * is cancelled when that lifecycle is destroyed.
 */
package app.fusion.ui

import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.view.MakeupFormulaPanel
import kotlinx.coroutines.launch

class MakeupFormulaApplyAction(
    private val panel: MakeupFormulaPanel,
    private val item: MakeupFormula.Entity
) : () -> Unit {
    override fun invoke() {
        panel.lifecycleScope.launch {
            FormulaDeleteJob(panel, item).invoke(this)
        }
    }
}
