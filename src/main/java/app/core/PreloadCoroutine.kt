/*
 * Suspends while the fusion source repository fetches its sample data.
 */
package app.core

import app.editor.template.FusionSourceRepository
import kotlinx.coroutines.CoroutineScope

/**
 * 预加载协程
 */
internal suspend fun CoroutineScope.preload() {
    FusionSourceRepository.instance.fetchSamples()
}
