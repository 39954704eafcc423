/*
 * Creates the looping tail VideoAnimItem with scaleMode 2, sized to the owning TailVideoTrack's
 * width and height at that moment.
 */
package app.photo.transition

internal class TailVideoSourceFactory(private val tailVideoPath:String, private val tailTrack: TailVideoTrack):()->VideoAnimItem{
    override fun invoke(): VideoAnimItem = VideoAnimItem(true, tailVideoPath, true).apply {
        scaleMode = 2
        width = tailTrack.width
        height = tailTrack.height
    }
}
