/*
 * Result states for an API call, each meant to be consumed once: contentIfNotHandled returns the
 * state on the first read and null afterwards, while peekContent always returns it.
 */
package com.tellavo.framework.bean

sealed class APIResultState<out R> {
    data class Success<out T>(val data: T) : APIResultState<T>()
    data class Error(val exception: Exception) : APIResultState<Nothing>()
    data class Loading(val time: Long = System.currentTimeMillis()) : APIResultState<Nothing>()
    class None : APIResultState<Nothing>()

    var hasBeenHandled = false
        private set

    val contentIfNotHandled:APIResultState<R>?
    get() {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            this
        }
    }

    fun peekContent():APIResultState<R> = this
}
