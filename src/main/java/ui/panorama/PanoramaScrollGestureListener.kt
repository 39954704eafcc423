/*
 * Turns horizontal drags on the panorama view into seeks. The drag distance as a fraction of the
 * view width scales the video duration, and the result is added to the renderer's stored time for
 * the current path and wrapped into the range 0 up to the duration. A redraw is then requested.
 */
package ui.panorama

import android.view.GestureDetector
import android.view.MotionEvent
import com.tellavo.framework.storage.sp.KV
import com.zenmerex.moxie.widget.video.Horizon360ScrollVideoView

internal class PanoramaScrollGestureListener constructor(
        private val view: Horizon360ScrollVideoView
) : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (view.isRenderReady && view.isScrollEnabled) {
            // Horizontal scroll distance shifts the playback time, wrapped to the video length
            val timeOffset = distanceX.div(view.width)
            val timeMap = view.render.videoTimeMap
            var currentTime = timeMap[view.videoPath!!]!! + (timeOffset * view.videoDuration).toLong()
            // A single added duration covers offsets down to minus one duration. From a stored
            // time of 100, an offset of -300 gives -200, which becomes 9800.
            if (currentTime < 0) currentTime += view.videoDuration
            view.render.videoTimeMap[view.videoPath!!] = currentTime % view.videoDuration
            if (!KV.getAppBool("guid_panorama_scroll_tip_record", false)) {
                KV.saveAppValue("guid_panorama_scroll_tip_record", true)
            }
            view.isScrolling = true
            view.requestRender()
        }
        // Returns true even when rendering is not ready or scrolling is disabled, so the gesture
        // is still consumed.
        return true
    }

    /**
     * GestureDetector delivers the later onScroll calls only when onDown returns true.
     */
    override fun onDown(event: MotionEvent?): Boolean {
        return true
    }
}
