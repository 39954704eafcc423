/*
 * Builds a PagingController from the view model's savedState, the string "paging" and the view
 * model itself.
 */
package app.fusion.task

import android.os.Parcelable
import com.zenmerex.moxie.fusion.presenter.PagingPanelViewModel

private class PagingCacheFactory<T : Parcelable>(vm: PagingPanelViewModel<T>) : () -> PagingController<T> {
    private val pv = vm
    override fun invoke() = PagingController<T>(pv.savedState, "paging", pv)
}
