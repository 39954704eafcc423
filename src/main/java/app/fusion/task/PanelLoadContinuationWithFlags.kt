/*
 * Suspends on HairConfigRepo.fetchConfigOf(false) and returns its result.
 */
package app.fusion.task

private class PanelLoadContinuationWithFlags(private val repo: HairConfigRepo) {
    suspend fun load() = repo.fetchConfigOf(false)
}
