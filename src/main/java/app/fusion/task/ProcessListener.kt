/*
 * Groups the live data a task reports to: created task info, status and a countdown value.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import com.zenmerex.moxie.fusion.bean.TaskStatus

data class ProcessListener(
    val taskCreateLD: MutableLiveData<TaskCreateInfo>,
    val statusLD: MutableLiveData<TaskStatus>,
    val countDownLD: MutableLiveData<Int>
)
