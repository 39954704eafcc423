/*
 * Turns writer.release() into a () -> Unit; every invocation calls it again.
 */
package app.photo.transition

class ReleaseTask(private val writer: AudioTrackWriter) : () -> Unit {
    override fun invoke() {
        writer.release()
    }
}
