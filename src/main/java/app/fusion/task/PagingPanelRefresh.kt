package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.PagingPanelViewModel

/**
 * Exposes the page repository fetch as a suspend callable.
 */
private class PagingPanelRefresh(vm: PagingPanelViewModel) {
    private val pv = vm
    suspend operator fun invoke() = pv.getPageRepository()
}
