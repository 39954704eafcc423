package app.fusion.task

/**
 * 以 false 恢复 HairConfigRepo.fetchStyles 的挂起调用
 */
class ResumeContinuation2(
    private val repo: HairConfigRepo
) {
    suspend fun run() {
        // This suspends until fetchStyles finishes and passes false as its only argument.
        repo.fetchStyles(false)
    }
}
