/*
 * Function object that, on each call, returns the LiveData kept under the key "active_task_params"
 * in the given SavedStateHandle.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

/**
 * SavedStateHandle 中保存的当前活动 Task 的换装参数
 *
 */
class ActiveTaskParamsProvider<T>(
    private val savedState: SavedStateHandle
) : () -> MutableLiveData<T> {

    override fun invoke(): MutableLiveData<T> {
        return savedState.getLiveData("active_task_params")
    }
}
