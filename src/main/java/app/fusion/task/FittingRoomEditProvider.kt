/*
 * Each invoke creates a new ClothResultTask given viewModelScope, which is cancelled when the view
 * model is cleared.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel

/**
 * Factory that builds the 3D role dress task (ClothResultTask) bound to the view model's scope.
 */
class FittingRoomEditProvider(val model: FittingRoomViewModel) : () -> ClothResultTask {
    override fun invoke(): ClothResultTask {
        return ClothResultTask(this.model.viewModelScope)
    }
}
