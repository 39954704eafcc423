/*
 * Exposes the view model's refresh as a suspending, argument-free callable.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.EditorMenuViewModel

class EditorMenuRefreshTask(private val viewModel: EditorMenuViewModel<*>) {
    suspend operator fun invoke() {
        viewModel.refresh()
    }
}
