/*
 * Supplies a new single-thread executor on each call, so tasks submitted to one run in order.
 */
package com.tellavo.zao.recorder.widget

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ProcessorExecutorFactory : Function0<ExecutorService> {
    override fun invoke(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }
}
