/*
 * These are thin pass-throughs to kotlinx.coroutines under one name. launch and async start work
 * in a given scope. The four switching functions all call withContext and suspend until the block
 * returns. The top-level launchCoroutine and launchTask drop the start argument, so they always
 * start in the default mode. Cancelling goes through the given job or scope, and nothing here
 * keeps state.
 */
package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Starts and switches coroutines for the screens and tasks. The work runs in the scope it is given,
 * so it ends with that scope (a lifecycle or view model scope ends with its owner).
 */
object CoroutineHelper {

    /**
     * The job is a child of scope, so cancelling scope cancels it; DEFAULT schedules the block at
     * once.
     */
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch(context, start, block)

    /**
     * Same as launch, but the Deferred carries the block's result, and await rethrows the block's
     * failure.
     */
    fun <T> async(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> T
    ): Deferred<T> = scope.async(context, start, block)

    /** Runs block on context and suspends until it returns. */
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    /**
     * Behaves exactly as withContext above, as do runOn and coroutine below.
     */
    suspend fun <T> withDispatcher(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    suspend fun <T> runOn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    suspend fun <T> coroutine(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    /**
     * Suspends without blocking the thread; delayIn does the same.
     */
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)

    suspend fun delayIn(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)

    fun cancel(job: Job) = job.cancel()

    /**
     * Cancels the scope's job and its children; a scope with no Job in its context throws
     * IllegalStateException.
     */
    fun cancelScope(scope: CoroutineScope) = scope.cancel()

    /** A scope on the main thread whose children fail one by one; cancel it with cancelScope. */
    fun scope(): CoroutineScope = MainScope()

    /** Blocks the calling thread until block returns. */
    fun <T> runBlocking(block: suspend CoroutineScope.() -> T): T = kotlinx.coroutines.runBlocking(EmptyCoroutineContext, block)
}

fun launchCoroutine(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launch(context, block = block)

/**
 * The JVM name is needed because the receiver compiles to a first parameter, which would give this
 * the same JVM signature as the top-level launchCoroutine.
 */
@JvmName("launchCoroutineIn")
fun CoroutineScope.launchCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context, block = block)

/**
 * Same as the receiver form of launchCoroutine under another name.
 */
fun CoroutineScope.launchTask(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context, block = block)
