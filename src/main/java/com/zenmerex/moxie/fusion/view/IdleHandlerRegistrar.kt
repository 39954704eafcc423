/*
 * Adds the shared filter idle handler to the calling thread's queue, so the thread must have a
 * Looper.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Looper

class IdleHandlerRegistrar : () -> Unit {

    override fun invoke() {
        Looper.myQueue().addIdleHandler(ResCateFilterIdleHandler.FILTER_IDLE_HANDLER)
    }

    companion object {
        @JvmField
        val INSTANCE = IdleHandlerRegistrar()
    }
}
