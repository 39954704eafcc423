/*
 * Suspends on repository.requestMakeup(false) and returns its result as an untyped Any?.
 */
package app.fusion.task

class ClipTargetSortContinuation(private val repository: MakeupRepository) {
    suspend fun resume(): Any? = repository.requestMakeup(false)
}
