/*
 * Runs the view model's task, posts the list to items through postValue so any thread may call it,
 * and returns that same list.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import com.zenmerex.moxie.fusion.presenter.EditorMenuViewModel

/** 加载菜单列表并推送到 items */

private class EditorMenuListLoader(vm: EditorMenuViewModel<*>) {
    private val pv = vm
    suspend operator fun invoke(): ArrayList<*> {
        val result = pv.task()
        (pv.items as MutableLiveData<ArrayList<*>>).postValue(result)
        return result
    }
}
