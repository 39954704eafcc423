package app.editor.template

import app.cache.store.VerifyCacheRepository

/**
 * 以最近使用的图片路径列表调用 [VerifyCacheRepository.deleteSourcePaths] 的一次性协程操作。
 *
 * @param recentPaths 最近使用的图片路径列表。
 */
class SaveRecentPathsCoroutine(
    private val recentPaths: List<String>
) {

    /**
     * 将全部路径交给 [VerifyCacheRepository.deleteSourcePaths] 处理。
     *
     * @throws Exception 处理过程中的异常由调用协程处理。
     */
    suspend operator fun invoke() {

        // Despite the class name, the paths are handed to deleteSourcePaths; exceptions reach the
        // caller.
        VerifyCacheRepository.deleteSourcePaths(recentPaths)
    }
}
