package app.fusion.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

/**
 * SavedStateHandle 中保存的当前活动 Task 的换装参数
 *
 */
class ActiveTaskParamsProvider(
    private val savedState: SavedStateHandle
) : () -> MutableLiveData<Any?> {

    override fun invoke(): MutableLiveData<Any?> {
        // The LiveData is backed by the saved state, so its value survives process recreation
        // under this key.
        return savedState.getLiveData("active_task_params")
    }
}
