/*
 * Suspends until the repository loads eye colors and returns that result as an untyped Any?.
 */
package app.fusion.task

class ClipTargetLoadContinuation(private val repository: MakeupRepository) {
    suspend fun resume(): Any? = repository.loadEyeColors()
}
