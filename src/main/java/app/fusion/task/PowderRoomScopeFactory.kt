/*
 * Each call builds a new MakeupTaskExecutor on the given PowderRoomViewModel's viewModelScope.
 */
package app.fusion.task

import androidx.lifecycle.viewModelScope
import com.zenmerex.moxie.fusion.presenter.PowderRoomViewModel

internal class PowderRoomScopeFactory(private val viewModel: PowderRoomViewModel) :
    () -> MakeupTaskExecutor {
    override fun invoke(): MakeupTaskExecutor = MakeupTaskExecutor(viewModel.viewModelScope)
}
