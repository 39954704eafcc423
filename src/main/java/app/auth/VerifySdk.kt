/*
 * Implements VerifySdkApi with an authorize call taking an activity, token and optional callback.
 */
package app.auth

import android.app.Activity

class VerifySdk : VerifySdkApi {

    fun authorize(activity: Activity, token: String, callback: AuthCallback?) {
        // No-op implementation.
    }

}
