/*
 * Suspendable task that saves one makeup formula through the shared helper; the scope argument is
 * unused.
 */
package app.fusion.task

import app.cache.store.MakeupFormulaHelper
import com.zenmerex.moxie.db.entity.MakeupFormula
import kotlinx.coroutines.CoroutineScope

class FormulaInsertTask(val formula: MakeupFormula.Entity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        MakeupFormulaHelper.instance.saveFormula(formula)
    }
}
