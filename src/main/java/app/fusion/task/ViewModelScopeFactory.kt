/*
 * A supplier that builds a new DressActionTask bound to the view model's viewModelScope on every
 * call.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel

class ViewModelScopeFactory(
    private val model: FittingRoomViewModel
) : () -> DressActionTask {
    override fun invoke(): DressActionTask {
        return DressActionTask(model.viewModelScope)
    }
}
