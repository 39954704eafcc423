/*
 * Single-method contract for something that can be asked to stop.
 */
package com.tellavo.framework.util

interface Cancellable {

    fun cancel()

}
