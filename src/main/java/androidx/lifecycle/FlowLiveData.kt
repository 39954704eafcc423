/*
 * Adapts a LiveData to a Flow: each collection adds its own forever-observer on the main thread
 * and removes it when collection ends, and conflation leaves a slow collector only the newest
 * value.
 */
@file:JvmName("FlowLiveDataConversions")

package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * lifecycle-livedata-ktx's LiveData.asFlow (the library is not served here): the LiveData is
 * observed on the main thread while the flow is collected, and each value is emitted (conflated).
 */
fun <T> LiveData<T>.asFlow(): Flow<T> = callbackFlow {
    val observer = Observer<T> { trySend(it) }
    withContext(Dispatchers.Main.immediate) {
        observeForever(observer)
    }
    awaitClose {
        // The close block cannot suspend, so the removal is launched on the main thread instead.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            removeObserver(observer)
        }
    }
}.conflate()
