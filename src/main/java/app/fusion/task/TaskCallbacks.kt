/*
 * Declares start, success and failure hooks that a task can call.
 */
package app.fusion.task

interface TaskCallbacks {

    fun onStart()
    fun onSuccess()
    fun onFailure()

}
