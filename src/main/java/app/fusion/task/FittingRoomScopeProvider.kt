/*
 * Function object that creates a new ClothDisplayManager on each call, handing it the fitting room
 * view model's coroutine scope.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel

internal class FittingRoomScopeProvider(val model: FittingRoomViewModel) : () -> ClothDisplayManager {
    override fun invoke(): ClothDisplayManager {
        return ClothDisplayManager(this.model.viewModelScope)
    }
}
