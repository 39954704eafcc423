/*
 * Function object that creates a new ClothStatic2DTask on each call, handing it the fitting room
 * view model's coroutine scope.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel

internal class FittingRoomScopeProviderB(val model: FittingRoomViewModel) : () -> ClothStatic2DTask {
    override fun invoke(): ClothStatic2DTask {
        return ClothStatic2DTask(this.model.viewModelScope)
    }
}
