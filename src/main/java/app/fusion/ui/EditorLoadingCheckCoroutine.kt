/*
 * Reads the editor's current make status once and calls Editor.handleLoading only when that status
 * reports loading.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.view.Editor

class EditorLoadingCheckCoroutine(
    private val editor: Editor
) {
    suspend fun run(): Unit {
        val value: TaskStatus? = editor.getMakeStatusLiveData2().value as TaskStatus?
        val status: TaskStatus? = value
        // A null status, including an unset LiveData value, counts as not loading.
        val loading: Boolean = status?.isLoading == true
        if (loading) {
            Editor.handleLoading(editor)
        }
    }

}
