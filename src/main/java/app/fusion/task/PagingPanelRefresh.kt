/*
 * A suspending callable whose body only reads the view model's pageRepository and returns it.
 */
package app.fusion.task

import android.os.Parcelable
import com.zenmerex.moxie.fusion.presenter.PagingPanelViewModel

private class PagingPanelRefresh<T : Parcelable>(vm: PagingPanelViewModel<T>) {
    private val pv = vm
    suspend operator fun invoke() = pv.pageRepository
}
