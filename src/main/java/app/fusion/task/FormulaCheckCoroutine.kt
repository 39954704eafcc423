/*
 * Wraps one formula and, when invoked as a suspend call, deletes it through the shared helper and
 * returns that call's Boolean result.
 */
package app.fusion.task

import app.cache.store.MakeupFormulaHelper
import com.zenmerex.moxie.db.entity.MakeupFormula

class FormulaCheckCoroutine(
    private val formula: MakeupFormula.Entity
) {
    suspend operator fun invoke(): Boolean {
        return MakeupFormulaHelper.instance.deleteFormula(formula)
    }
}
