/*
 * Returns the first stored formula the helper finds for a GUID, or null when its list is empty.
 */
package app.fusion.task

import app.cache.store.MakeupFormulaHelper
import com.zenmerex.moxie.db.entity.MakeupFormula
import kotlinx.coroutines.CoroutineScope

class FormulaByGuidQuery(val guid: String) {
    suspend operator fun invoke(scope: CoroutineScope): MakeupFormula.Entity? {
        return MakeupFormulaHelper.instance.findFormulasByGuid(guid, 1).firstOrNull()
    }
}
