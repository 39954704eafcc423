/*
 * Emits a single null value into the given MaskInfoCollector, suspending as emit does.
 */
package app.fusion.ui

class EmitterContinuation(private val collector: MaskInfoCollector) {

    suspend fun emitNull() {
        collector.emit(null)
    }
}
