package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.PagingPanelViewModel

/**
 * Each call creates a new PagingController bound to the saved state under the key "paging".
 */
private class PagingCacheFactory(vm: PagingPanelViewModel) : () -> PagingController<*> {
    private val pv = vm
    override fun invoke() = PagingController<Any>(pv.savedStateHandle, "paging", pv)
}
