/*
 * Suspending wrapper that saves the given text as the draft content of one target.
 */
package app.publish.ui

import app.publish.draft.PublishDraftStore

class SaveTargetTextCoroutine(private val targetId: String, private val text: String) {
    suspend fun run() {
        PublishDraftStore.saveContent(targetId, text)
    }
}
