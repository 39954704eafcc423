/*
 * Error reporter that forwards every exception unchanged to Rifle.reportException.
 */
package app.error

import com.mm.rifle.Rifle

class RifleErrorReporter : ErrorReporter {
    override fun reportException(throwable: Throwable) {
        Rifle.reportException(throwable)
    }
}
