/*
 * Suspends on HairConfigRepo.fetchColors(false) and returns its result.
 */
package app.fusion.task

private class PanelLoadContinuation(private val repo: HairConfigRepo) {
    suspend fun load() = repo.fetchColors(false)
}
