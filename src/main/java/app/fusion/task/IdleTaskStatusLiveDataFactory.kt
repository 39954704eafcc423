/*
 * Builds a new TaskStatus LiveData on every call, set to TaskStatus.IDLE through postOrSet so
 * observers start from the idle state.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData

import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.TaskStatus

object IdleTaskStatusLiveDataFactory : () -> MutableLiveData<TaskStatus> {

    override fun invoke(): MutableLiveData<TaskStatus> {
        return MutableLiveData<TaskStatus>().apply {
            postOrSet(TaskStatus.IDLE)
        }
    }
}
