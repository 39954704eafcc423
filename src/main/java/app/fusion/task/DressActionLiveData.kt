/*
 * On each call, supplies the DressVideoActions live data that the view model's state keeps under
 * the "dress_action" key.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import com.zenmerex.moxie.fusion.bean.DressVideoActions
import com.zenmerex.moxie.fusion.presenter.DressActionViewModel

class DressActionLiveData(val receiver: DressActionViewModel) : () -> MutableLiveData<DressVideoActions> {
    override fun invoke(): MutableLiveData<DressVideoActions> {
        return receiver.state.getLiveData(
            "dress_action"
        )
    }
}
