/*
 * Returns the MutableLiveData that the SavedStateHandle keeps under the "dress_action" key, so its
 * value is stored in that handle's saved state.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.zenmerex.moxie.fusion.bean.DressVideoActions

class DressActionLiveDataProvider(private val state: SavedStateHandle) : () -> MutableLiveData<DressVideoActions?>{

    override fun invoke(): MutableLiveData<DressVideoActions?> {
        return state.getLiveData("dress_action")
    }
}
