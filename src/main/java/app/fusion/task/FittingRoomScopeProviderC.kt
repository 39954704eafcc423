/*
 * Function object that creates a new ClothTaskDisplay on each call, handing it the fitting room
 * view model's coroutine scope.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel

internal class FittingRoomScopeProviderC(val model: FittingRoomViewModel) : () -> ClothTaskDisplay {
    override fun invoke(): ClothTaskDisplay {
        return ClothTaskDisplay(this.model.viewModelScope)
    }
}
