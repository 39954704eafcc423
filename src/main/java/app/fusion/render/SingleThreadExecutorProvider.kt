/*
 * Serves as a factory function for executors that run their tasks one at a time, in order.
 */
package app.fusion.render

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SingleThreadExecutorProvider : () -> ExecutorService {

    /**
     * Each call creates a separate executor, so the caller owns it and must shut it down.
     */
    override fun invoke(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }

}
