/*
 * Callback that LoginGuard.checkLogin invokes on several of its branches.
 */
package app.login

interface LoginCallback {
    fun onLoginRequired()
}
