/*
 * A predicate that accepts a formula entity when its makeupFormulaId equals that of the formula
 * given at construction.
 */
package app.fusion.task

import com.zenmerex.moxie.db.entity.MakeupFormula

class FormulaIdMatcher(private val formula: MakeupFormula.Entity) : (MakeupFormula.Entity) -> Boolean {
    override fun invoke(entity: MakeupFormula.Entity): Boolean {
        return entity.makeupFormulaId == formula.makeupFormulaId
    }
}
