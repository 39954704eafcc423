/*
 * Paging controller for 2D effects, stored under "effect2d" in the view model's saved state, that
 * puts a chosen effect at the head of a list.
 */
package app.fusion.task

import android.os.Parcelable
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel

class Effect2DListPrepender(vm: Effects2DViewModel) :
    PagingController<Effect2DInfo>(vm.savedState, "effect2d", vm) {

    override fun moveToFront(data: Effect2DInfo?, items: ArrayList<Effect2DInfo>): ArrayList<Effect2DInfo> {
        data?.apply {
            // An item already in the list stays where it is and is not duplicated; null data
            // returns the list unchanged.
            if (!items.contains(this)) {
                items.add(0, this)
            }
        }
        return items
    }
}
