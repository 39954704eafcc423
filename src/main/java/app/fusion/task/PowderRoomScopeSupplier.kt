/*
 * Creates a new HairTaskProcessor on each call, passing it the view model's viewModelScope.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

internal class PowderRoomScopeSupplier(private val model: PowderRoomViewModel) : () -> HairTaskProcessor {
    override fun invoke(): HairTaskProcessor {
        return HairTaskProcessor(model.viewModelScope)
    }
}
