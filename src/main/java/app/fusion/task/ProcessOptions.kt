/*
 * Per-call flags; DEFAULT reads from cache and counts as manually triggered.
 */
package app.fusion.task

data class ProcessOptions(
    val skipReadFromCache: Boolean = false,
    val manualTrigger: Boolean = true
){
    companion object{
        val DEFAULT = ProcessOptions()
    }
}
