/*
 * Rolls the fitting room back by reapplying the 2D effect template stored in the given task
 * parameters.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment

class FittingRoom2DRollbackTask(
    private val rollbackParams: ClothTaskParams,
    private val sub: FittingRoom2DFragment
) {

    fun run() {
        val model = rollbackParams.effect2D.template
        sub.applyTemplate(model)
    }
}
