/*
 * Tells whether a path is the cover of a stored makeup formula by counting matching rows in the
 * formula table. It also builds the tracking parameters of a formula.
 */
package app.formula

import app.common.db.AppDatabase
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.db.entity.MakeupFormulaDao

/**
 * Formula files: the cover images of the saved makeup formulas. They are kept by the formula
 * store, so a path is a formula file when a stored formula (type 1, as MakeupFormulaHelper writes
 * them) names it as its cover.
 */
object FormulaConverter {

    fun isFormulaFile(path: String): Boolean {
        // The path is searched for inside the stored JSON text, so only the exact key and value
        // pair as written there counts.
        return AppDatabase.daoSession.makeupFormulaDao.queryBuilder()
            .where(MakeupFormulaDao.Properties.Type.eq(1))
            .where(MakeupFormulaDao.Properties.Data.like("%\"makeupFormulaCover\":\"$path\"%"))
            .count() > 0
    }

    /**
     * The event parameters of a formula: its id.
     */
    fun toTrackParams(formula: MakeupFormula.Entity): Map<String, Any?> {
        return mapOf("formula_id" to formula.makeupFormulaId)
    }
}
