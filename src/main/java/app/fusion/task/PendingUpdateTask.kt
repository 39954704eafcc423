/*
 * When invoked, pushes a stored item list and flag into the paging controller; the scope argument
 * is unused.
 */
package app.fusion.task

import android.os.Parcelable
import kotlinx.coroutines.CoroutineScope

class PendingUpdateTask(
    private val controller: PagingController<Parcelable>,
    private val updatePair: Pair<ArrayList<Parcelable>, Boolean>,
    ): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        controller.setItems(updatePair.first, updatePair.second)
    }

}
