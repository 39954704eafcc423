/*
 * Base class that lets a block with no result run through MomoTaskExecutor's task API.
 */
package com.zenmerex.moxie.fusion.manager

import com.mm.mmutil.task.MomoTaskExecutor

/**
 * A task for MomoTaskExecutor.executeUserTask that runs [runTask] and gives no result.
 */
abstract class UserTask : MomoTaskExecutor.Task<Any, Any, Any>() {

    abstract fun runTask()

    override fun executeTask(vararg params: Any?): Any? {
        // The params are ignored and the result is always null.
        runTask()
        return null
    }
}
